/*
 * Keeps one shared connection to the diagnostic device, over Bluetooth RFCOMM or a TCP socket, and
 * stores its streams in static fields for other classes. connect stores the caller's handler,
 * posts message 5 and hands the socket work to a ConnectTask; each connect* method opens a socket,
 * sets inputStream and outputStream and reports success as a boolean. onConnectSuccess posts 3,
 * starts a reader thread with a ReadHandler and calls changeMode2Start, which arms a ten-second
 * ModeTimeoutHandler and starts a HeartbeatThread; onConnectFailed closes and posts 4. The other
 * message posted here is 7, from notifyModeSet.
 */
package com.renvenix.golo.inspection.diag;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.renvenix.golo.inspection.main.DiagEnter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Timer;
import java.util.UUID;

import unnamed.BluetoothAdapterHelper;
import unnamed.ByteUtil;
import unnamed.ConnectTask;
import unnamed.HeartbeatThread;
import unnamed.ModeTimeoutHandler;
import unnamed.ProtocolUtil;
import unnamed.ReadHandler;
import unnamed.SharedPrefsHelper;
import unnamed.SignalLatch;

/**
 * @ClassName: BluetoothChatService
 * @Description: Sets up and manages the Bluetooth or Wi-Fi socket connection
 * to the diagnostic device.
 */
public class BluetoothChatService {

    // Member fields
    public Handler mHandler = null;
    /**
     * Set only by connectWIFISocket; the Bluetooth paths use bluetoothSocket instead.
     */
    private Socket socket = null;
    private BluetoothSocket bluetoothSocket = null;
    private BluetoothDevice remoteDevice = null;
    /**
     * Static and shared: each successful connect path overwrites both streams, so readers always
     * get the most recent connection.
     */
    public static OutputStream outputStream;
    public static InputStream inputStream;
    
    public static DataOutputStream socketWriter;
    public static DataInputStream socketReader;
    private int state;

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    public static volatile BluetoothChatService instance = null;

    /**
     * These static accessors let code that holds an instance read and change the private running
     * flag.
     */
    public static boolean isRunning(BluetoothChatService b) {
        return b.running;
    }

    public static void setRunning(BluetoothChatService b, boolean v) {
        b.running = v;
    }

    /**
     * The first null test skips the lock once the instance exists; the second test, inside the
     * lock, stops two threads that both saw null from creating two instances.
     */
    public static BluetoothChatService getInstance() {
        if(instance == null) {
            synchronized(BluetoothChatService.class) {
                if(instance == null) {
                    instance = new BluetoothChatService();
                }
            }
        }
        return instance;
    }

    /**
     * Created lazily by onConnectSuccess and dropped by quit; readHandler runs on this thread's
     * looper, so the two are always set and cleared together.
     */
    private HandlerThread readThread;

    private ReadHandler readHandler;

    /**
     * MY_UUID is used by the secure attempts, the version-gated attempts and createSocket's
     * fallback; MY_UUID1 is used only by the second loop in connectBluetoothSocket.
     */
    public static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");  
    public static final UUID MY_UUID1 = UUID.fromString("8ce255c0-200a-11e0-ac64-0800200c9a66");
    
    
    public static byte[] send;
    public static SignalLatch replyLatch;
    public static final String WIFI_CONNECT_ADDRESS = "192.168.43.1";
    public static final String WIFI_CONNECT_ADDRESS_MOBILE = "192.168.6.1";
    /**
     * connectWIFISocket dials this port, whichever host it resolves.
     */
    public static final int WIFI_CONNECT_PORT = 1234;
	public static final int WIFI_CONNECT_PORT_MOBILE = 5555;
    

    /**
     * Synchronized with close on this instance. mHandler must be set here before the task runs,
     * because the connect methods and callbacks post to it.
     */
    public synchronized void connect(Handler mHandle) {
        this.mHandler = mHandle;
        if (mHandler != null) {
        	 mHandler.sendEmptyMessage(5);
        }
        new ConnectTask(this).execute(new Void[0]);
    }

	/**
	 * Uses a socket that DiagEnter already holds instead of dialing; returns false when DiagEnter
	 * has no socket or when getting either stream throws.
	 */
	public boolean mobileBluetoothSocket() {
		boolean flag = false;
		bluetoothSocket = DiagEnter.getInstance().getBluetoothSocket();
		if (null != bluetoothSocket) {
			try {
				outputStream = bluetoothSocket.getOutputStream();
				inputStream = bluetoothSocket.getInputStream();
				flag = true;
			} catch (IOException e) {
				flag = false;
			}
		}
		return flag;
	}
	/**
	 * Reads the saved "bt_address" and makes up to ten attempts: five secure RFCOMM sockets on
	 * MY_UUID, then five insecure ones on MY_UUID1, each after close(). Any exception moves on to
	 * the next attempt, and the first attempt that connects and gets both streams returns true.
	 */
	@SuppressLint("NewApi")
	public boolean connectBluetoothSocket() {
		ProtocolUtil.logInfo("bluetoothSocket.connect----------------begin");
		String BT_DEVICE_ADDRESS = "";
		BluetoothDevice btDevice = null;
		// Without a context no address is read and btDevice stays null, so the method returns
		// false without trying.
		if (DiagEnter.getInstance().getContext() != null) {
			BluetoothAdapter btAdapter = BluetoothAdapterHelper.getInstance().getAdapter();
			SharedPrefsHelper.getInstance(DiagEnter.getInstance().getContext());
			BT_DEVICE_ADDRESS = SharedPrefsHelper.getValue("bt_address");
			btDevice = btAdapter.getRemoteDevice(BT_DEVICE_ADDRESS);
		}
		remoteDevice = btDevice;
		if (btDevice != null) {
			for (int i = 0; i < 5; i++) {
				try {
					// close() only quits any running read thread; onConnectSuccess starts a new
					// reader for the new socket.
					close();
					ProtocolUtil.logInfo("bluetoothSocket.connect----------------1");
					bluetoothSocket = btDevice.createRfcommSocketToServiceRecord(MY_UUID);
					ProtocolUtil.logInfo("bluetoothSocket.connect----------------2");
					bluetoothSocket.connect();
					ProtocolUtil.logInfo("bluetoothSocket.connect----------------3");
					outputStream = bluetoothSocket.getOutputStream();
					ProtocolUtil.logInfo("bluetoothSocket.connect----------------4");
					inputStream = bluetoothSocket.getInputStream();
					ProtocolUtil.logInfo("bluetoothSocket.connect----------------ok1");
					return true;
				} catch (Exception e) {
					continue;
				}
			}
			// Reached only after all five secure attempts have thrown.
			for (int i = 0; i < 5; i++) {
				try {
					close();
					ProtocolUtil.logInfo("bluetoothSocket.connect----------------21");
					bluetoothSocket = btDevice.createInsecureRfcommSocketToServiceRecord(MY_UUID1);
					ProtocolUtil.logInfo("bluetoothSocket.connect----------------22");
					bluetoothSocket.connect();
					ProtocolUtil.logInfo("bluetoothSocket.connect----------------23");
					outputStream = bluetoothSocket.getOutputStream();
					ProtocolUtil.logInfo("bluetoothSocket.connect----------------24");
					inputStream = bluetoothSocket.getInputStream();
					ProtocolUtil.logInfo("bluetoothSocket.connect----------------ok2");
					return true;
				} catch (Exception e) {
					continue;
				}
			}
			ProtocolUtil.logInfo("bluetoothSocket.connect----------------end");
			return false;
		} else {
			return false;
		}
	}
	/**
	 * Looks up the saved address the same way as connectBluetoothSocket, stops discovery, then
	 * picks a strategy by Build.MODEL. The four listed models get a single createSocket attempt;
	 * every other model gets three service-record attempts, then three createSocket attempts, so
	 * at most six. It returns true on the first attempt whose connect and stream calls all
	 * succeed.
	 */
	@SuppressLint("NewApi")
	public boolean connectBluetoothSocketNew(){
		String model = "";
		if (Build.MODEL != null)
			model = Build.MODEL;
	    
    	String BT_DEVICE_ADDRESS = "";
    	BluetoothDevice btDevice = null;
    	if(DiagEnter.getInstance().getContext()!=null){
	    	BluetoothAdapter btAdapter = BluetoothAdapterHelper.getInstance().getAdapter();
	    	SharedPrefsHelper.getInstance(DiagEnter.getInstance().getContext());
			BT_DEVICE_ADDRESS = SharedPrefsHelper.getValue("bt_address");
			btDevice = btAdapter.getRemoteDevice(BT_DEVICE_ADDRESS);
    	}
        
        remoteDevice = btDevice;    
        if(remoteDevice==null){
        	mHandler.sendEmptyMessage(4);
        }
        //stop discovery
        BluetoothAdapterHelper.getInstance().stopScan();
        
        // These models get a single attempt over the reflective port socket
        if(model.equalsIgnoreCase("S39h") || model.equalsIgnoreCase("MediaPad 10 LINK") || model.equalsIgnoreCase("MI 2S") || model.equalsIgnoreCase("vivo X1St")){
			try {
				close();
				bluetoothSocket = createSocket(btDevice);
				if(bluetoothSocket!=null){
					bluetoothSocket.connect();
				}
				inputStream = bluetoothSocket.getInputStream();
				outputStream = bluetoothSocket.getOutputStream();
				return true;
			} catch (Exception e1) {
				// This single attempt reports its own failure with message 4 before returning
				// false.
				mHandler.sendEmptyMessage(4);
			}
	        
	        return false;
		}
        
		// tryc runs 0, 1, 2, so each loop makes three attempts; it is reset to 0 so the second
		// loop also gets three.
		int tryc=0;
		while(tryc<3){
	        try {
	        	close();
	        	// Build.VERSION.SDK is the API level as a string; for example "10" parses to 10
	        	// and selects the insecure socket.
	        	if(Integer.parseInt(Build.VERSION.SDK) >= 10){
	        		bluetoothSocket = btDevice.createInsecureRfcommSocketToServiceRecord(MY_UUID);
	        	}else{
	        		bluetoothSocket = btDevice.createRfcommSocketToServiceRecord(MY_UUID);
	        	}
	            if(bluetoothSocket!=null){
	            	bluetoothSocket.connect();
	            }
	            inputStream = bluetoothSocket.getInputStream();
	            outputStream = bluetoothSocket.getOutputStream();
	            return true;
	        } catch (Exception e) {
	        	// A later attempt may still connect; onConnectFailed reports the failure once.
	        }
			tryc++;
		}
		
		tryc=0;
		while(tryc<3){
			try {
	        	close();
	            
	        	// createSocket may itself fall back to the service-record socket on MY_UUID, so
	        	// this loop can repeat the kind of socket the first loop tried.
	        	bluetoothSocket = createSocket(btDevice);
	            if(bluetoothSocket!=null){
	            	bluetoothSocket.connect();
	            }
	            inputStream = bluetoothSocket.getInputStream();
	            outputStream = bluetoothSocket.getOutputStream();
	            return true;
	        } catch (Exception e) {
	        	// A later attempt may still connect; onConnectFailed reports the failure once.
	        }
			tryc++;
		}
        
		return false;	            
    }

    /**
     * Dials diag.wifi.address (default WIFI_CONNECT_ADDRESS); a 0 timeout blocks reads without limit.
     */
    public  boolean connectWIFISocket(){
    	boolean res = false;
    	try {
    		ProtocolUtil.logDebug("wifi socket connect success begin....");
    		String ip = System.getProperty("diag.wifi.address", WIFI_CONNECT_ADDRESS);
    		// close() runs before dialing, so any earlier read thread stops even if this dial then
    		// fails.
    		close();
			// Connects synchronously; a host that cannot be resolved or reached throws into the
			// catch, which posts 4.
			socket = new Socket(ip, WIFI_CONNECT_PORT);
			socket.setSoTimeout(0);
			
			inputStream = socket.getInputStream();
			
			outputStream = socket.getOutputStream();
			
			ProtocolUtil.logDebug("wifi socket connect success....");
			// Unlike the Bluetooth methods, this one posts 3 or 4 itself, so mHandler must already
			// be set by connect.
			mHandler.sendEmptyMessage(3);
			res = true;
		} catch (Exception e) {
			ProtocolUtil.logDebug("wifi socket connect failed....");
			mHandler.sendEmptyMessage(4);
		}
    	
		return res;
	}

    /**
     * Posts 3 if a handler is set, creates the read_bt HandlerThread and its ReadHandler when none
     * exist, and sends message 0 to that handler. It then restarts the mode timer and heartbeat.
     * Because close() sets readThread to null, a connect path that called close() always gets a
     * fresh reader here.
     */
    public static void onConnectSuccess(BluetoothChatService bc){
    	ProtocolUtil.logDebug("----connect_success_bt_wifi----");
    	if(bc.mHandler!=null){
    		bc.mHandler.sendEmptyMessage(3);
    	}
    	if (bc.readThread == null) {
            bc.readThread = new HandlerThread("read_bt");
            bc.readThread.start();
            bc.readHandler = new ReadHandler(bc, bc.readThread.getLooper());
        }
        bc.readHandler.sendEmptyMessage(0);
        bc.changeMode2Start();
    }

    /**
     * Closing first stops the reader before the UI learns of the failure through message 4.
     */
    public static void onConnectFailed(BluetoothChatService bc){
    	bc.close();
		if(bc.mHandler!=null){
    		bc.mHandler.sendEmptyMessage(4);
    	}
    }

    /**
     * Synchronized with connect; it only stops the read thread and leaves the sockets and static
     * streams as they are.
     */
    public synchronized void close() {

        quit();

    }

    public static ReadHandler getReadHandler(BluetoothChatService b){
    	return b.readHandler;
    }

    /**
     * readHandler is cleared along with readThread, so onConnectSuccess rebuilds both whenever
     * readThread is null.
     */
    public void quit() {
        if (readThread != null) {
            readThread.quit();
            readThread = null;
            readHandler = null;
        }
    }

    // Tries the reflective port-1 socket first and falls back to the service-record socket
    private static BluetoothSocket createSocket(BluetoothDevice device) throws IOException {
        // Below SDK 10, or when the reflective call throws, it uses the service-record socket on
        // MY_UUID, and any IOException from that goes to the caller.
        if (Build.VERSION.SDK_INT >= 10) {
            try {
                // Calls the platform's createRfcommSocket(int) by reflection to ask for RFCOMM
                // channel 1 directly.
                return (BluetoothSocket) device.getClass().getMethod("createRfcommSocket", int.class)
                        .invoke(device, 1);
            } catch (Exception e) {
                ProtocolUtil.logDebug("bluetoothChatService connect by port failed");
            }
        }
        return device.createRfcommSocketToServiceRecord(MY_UUID);
    }

    /**
     * Copies recve and then readBuffer into a new array; with lengths 3 and 4 the result has 7
     * bytes, recve at indexes 0 to 2 and readBuffer at 3 to 6. Neither argument may be null.
     */
    public static byte[] getMergeBytes(byte[] recve, byte[] readBuffer) {
        int lengthReceve = recve.length;
        int lengthReadBuffer = readBuffer.length;

        byte[] total = new byte[lengthReceve + lengthReadBuffer];

        for (int i = 0; i < lengthReceve; i++) {
            total[i] = recve[i];
        }
        for (int i = 0; i < lengthReadBuffer; i++) {
            total[lengthReceve + i] = readBuffer[i];
        }

        return total;
    }

    /**
     * Static, so setWaitTime on any instance changes it for all of them.
     */
    public static long DELAY = 8000;
    /**
     * Set to true by changeMode2Start; the static isRunning and setRunning let other classes read
     * and clear it.
     */
    private boolean running = true;
    private HandlerThread timerThread = null;
    public static int receivedLength = 0;
    public static Timer timer = new Timer();
    public static int totalLength = 7;
    public static int length = 0;
    private ModeTimeoutHandler timerHandler = null;
    public static String readData = "";
    public static boolean readEnd = false;

    /**
     * stopTimer first drops any earlier timer thread; a new one then schedules message 0 to
     * ModeTimeoutHandler after 10 * 1000 = 10000 ms. running is set to true before the
     * HeartbeatThread starts, and each call starts one more heartbeat.
     */
    public void changeMode2Start() {
        stopTimer();
        timerThread = new HandlerThread("start_timer_out");
        timerThread.start();
        timerHandler = new ModeTimeoutHandler(this, timerThread.getLooper());
        timerHandler.sendEmptyMessageDelayed(0, 10 * 1000);
        running = true;
        new HeartbeatThread(this).start();
    }

    /**
     * Quitting the looper discards its pending messages, so once the timer is stopped the delayed
     * timeout never fires.
     */
    private void stopTimer() {
        if (timerThread != null) {
            timerThread.quit();
            timerThread = null;
            timerHandler = null;
        }
    }

    /**
     * Posts 7 straight to mHandler, so it is valid only after connect has set a handler.
     */
    public static void notifyModeSet(BluetoothChatService b) {
        b.mHandler.sendEmptyMessage(7);
    }

    public static void stopTimerFor(BluetoothChatService b) {
        b.stopTimer();
    }
    
    /**
     * Acts only on buffers longer than 17 bytes whose bytes 7 and 8 are 0x61 and 0x05. Bytes 9 and
     * 10 give bootLength, and the two bytes after the boot field give dpuLength; with bootLength
     * 4, for example, dpuLength comes from bytes 15 and 16. Each length is checked against the
     * buffer size before it is used, and any other buffer is ignored.
     */
    public static void parseDpuVersion(BluetoothChatService b, byte[] buffer) {
        if (buffer.length > 17) {
            if (buffer[7] == 0x61 && buffer[8] == 0x05) {
                byte[] bootLengthByte = new byte[2];
                bootLengthByte[0] = buffer[9];
                bootLengthByte[1] = buffer[10];

                int bootLength = ByteUtil.bytesToInt(bootLengthByte);

                ProtocolUtil.logWarning("bootlength: " + bootLength);

                if (buffer.length > (bootLength + 10 + 2)) {
                    byte[] dpuLengthByte = new byte[2];
                    dpuLengthByte[0] = buffer[bootLength + 10 + 1];
                    dpuLengthByte[1] = buffer[bootLength + 10 + 2];

                    int dpuLength = ByteUtil.bytesToInt(dpuLengthByte);
                    ProtocolUtil.logWarning("dpuLength: " + dpuLength);
                    if (buffer.length > (bootLength + 10 + dpuLength + 2)) {
                        byte[] dpuVersionBytes = new byte[dpuLength];
                        System.arraycopy(buffer, bootLength + 10 + 2, dpuVersionBytes, 0, dpuVersionBytes.length);
                        ProtocolUtil.logWarning("length: " + dpuLength + " , " + ByteUtil.toHexString(dpuVersionBytes));

                        String dpuVersionStr = ByteUtil.bytesToString(dpuVersionBytes);
                        ProtocolUtil.logWarning("DPUVersion：   " + dpuVersionStr);
                        // A version is broadcast only when the decoded text contains 'V', and only
                        // when a context is available to send it.
                        if (dpuVersionStr.indexOf("V") != -1) {
                            if(DiagEnter.getInstance().getContext()!=null){
                                Intent intent = new Intent("DPU_VERSION");
                                // Keeps the text after the first 'V', so "DPU V1.2" is sent as
                                // "1.2".
                                intent.putExtra("dpuVersion", dpuVersionStr.substring(dpuVersionStr.indexOf("V") + 1, dpuVersionStr.length()));
                                DiagEnter.getInstance().getContext().sendBroadcast(intent);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the static DELAY, so the new value applies to every instance.
     */
    public void setWaitTime(int waitTime) {
        DELAY = waitTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
