/*
 * Runs on whatever thread executes it. It reads the current DiagModel from the DiagEnter singleton
 * and passes the model's mode to the native engine through StdJni.runDiag. The bytes it gets back
 * go to the DiagResultParser singleton, which is obtained with the service's application context.
 */
package unnamed;

import com.mibevik.expedition.ndk.StdJni;
import com.renvenix.golo.inspection.diag.DiagnoseService;
import com.renvenix.golo.inspection.main.DiagEnter;
import com.renvenix.golo.inspection.model.DiagModel;

/**
 * 运行诊断引擎并解析其结果
 */
public final class LoadSoTask implements Runnable
{
    private DiagnoseService service;

    public LoadSoTask(DiagnoseService service)
    {
        super();
        this.service = service;
    }

    /**
     * Runs the engine for the vehicle that setCallbackEnv was given (DiagModel.getFilePath()) and
     * hands its result to the parser. Nothing runs once the diagnosis was cancelled.
     */
    @Override
    public final void run()
    {
        DiagModel diagModel = DiagEnter.getInstance().getDiagModel();
        // Without a diagnosis model the task returns without running the engine or calling the
        // parser.
        if (diagModel == null)
        {
            return;
        }
        byte[] result = new StdJni().runDiag(diagModel.getMode());
        DiagResultParser.getInstance(service.getApplicationContext()).parseDiagResult(result);
    }
}
