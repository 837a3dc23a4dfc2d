/*
 * Connects the service off the main thread and reports the outcome back on the main thread.
 * doInBackground picks the link from ConnectMode.mode. onPostExecute then calls onConnectSuccess
 * or onConnectFailed with the boolean result.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import com.renvenix.golo.inspection.diag.BluetoothChatService;

public final class ConnectTask extends AsyncTask
{
    private BluetoothChatService service;
    
    protected final Object doInBackground(Object[] params)
    {
        Boolean success = false;
        Log.e("launch", "wifi or bt:  " + ConnectMode.mode);
        
        if (ConnectMode.mode == 0)
        {
            success = service.connectWIFISocket();
        }
        else if (ConnectMode.mode == 1)
        {
            // The second Bluetooth method runs only if the first returns false. Any mode other
            // than 0 or 1 leaves success false, so it ends in onConnectFailed.
            success = service.mobileBluetoothSocket() || service.connectBluetoothSocketNew();
        }
        return success;
    }
    
    protected final void onPostExecute(Object result)
    {
        Boolean success = (Boolean)result;
        super.onPostExecute(success);
        
        if (success.booleanValue())
        {
            BluetoothChatService.onConnectSuccess(service);
        }
        else
        {
            BluetoothChatService.onConnectFailed(service);
        }
    }
    
    public ConnectTask(BluetoothChatService service)
    {
        super();
        this.service = service;
    }
    
    protected final void onPreExecute()
    {
        super.onPreExecute();
    }
}
