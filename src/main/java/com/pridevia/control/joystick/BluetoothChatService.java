package com.pridevia.control.joystick;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Serial port profile link to the car. A connect thread opens the RFCOMM socket, and a reader
 * thread then hands every chunk it reads to the handler. Each change of state goes to the handler
 * as MESSAGE_STATE_CHANGE with the state in arg1.
 */
public class BluetoothChatService {
  private static final String TAG = "BluetoothChatService";
  private static final boolean D = true;

  // Serial port profile
  private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

  // States, as ControlJoystick's handler reads them
  static final int STATE_NONE = 0;
  static final int STATE_READY = 1;
  static final int STATE_CONNECTING = 2;
  static final int STATE_CONNECTED = 3;

  private final Handler mHandler;
  private int mState = STATE_NONE;
  private ConnectThread mConnectThread;
  private ConnectedThread mConnectedThread;

  public BluetoothChatService(Context context, Handler handler) {
    mHandler = handler;
  }

  private synchronized void setState(int state) {
    if(D) Log.d(TAG, "setState() " + mState + " -> " + state);
    mState = state;
    mHandler.obtainMessage(ControlJoystick.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
  }

  public synchronized int getState() {
    return mState;
  }

  /**
   * Drops any link or attempt and leaves the service ready for connect.
   */
  public synchronized void start() {
    cancelThreads();
    setState(STATE_READY);
  }

  public synchronized void connect(BluetoothDevice device, boolean secure) {
    cancelThreads();
    mConnectThread = new ConnectThread(device, secure);
    setState(STATE_CONNECTING);
    mConnectThread.start();
  }

  private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
    mConnectThread = null;
    cancelThreads();
    mConnectedThread = new ConnectedThread(socket);
    mConnectedThread.start();
    // The name goes first, because the handler's connected branch shows it.
    send(ControlJoystick.MESSAGE_DEVICE_NAME, ControlJoystick.DEVICE_NAME, device.getName());
    setState(STATE_CONNECTED);
  }

  public synchronized void stop() {
    cancelThreads();
    setState(STATE_NONE);
  }

  /**
   * Writes the frame while connected; otherwise it is dropped.
   */
  public void write(byte[] out) {
    ConnectedThread r;
    synchronized (this) {
      if (mState != STATE_CONNECTED) return;
      r = mConnectedThread;
    }
    r.write(out);
  }

  private void cancelThreads() {
    if (mConnectThread != null) {
      mConnectThread.cancel();
      mConnectThread = null;
    }
    if (mConnectedThread != null) {
      mConnectedThread.cancel();
      mConnectedThread = null;
    }
  }

  /**
   * Sends message what with text under key in its data.
   */
  private void send(int what, String key, String text) {
    Message msg = mHandler.obtainMessage(what);
    Bundle bundle = new Bundle();
    bundle.putString(key, text);
    msg.setData(bundle);
    mHandler.sendMessage(msg);
  }

  /**
   * The handler treats any toast as a failed or lost link.
   */
  private void sendToast(String text) {
    send(ControlJoystick.MESSAGE_TOAST, ControlJoystick.TOAST, text);
  }

  private class ConnectThread extends Thread {
    private final BluetoothDevice mDevice;
    private final boolean mSecure;
    private BluetoothSocket mSocket;
    private volatile boolean mCancelled;

    ConnectThread(BluetoothDevice device, boolean secure) {
      mDevice = device;
      mSecure = secure;
    }

    public void run() {
      // A running discovery slows the connection down.
      BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
      try {
        mSocket = mSecure ? mDevice.createRfcommSocketToServiceRecord(SPP_UUID)
            : mDevice.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
        mSocket.connect();
      } catch (IOException e) {
        Log.e(TAG, "connect failed", e);
        if (!mCancelled) sendToast("Unable to connect device");
        cancel();
        return;
      }
      if (!mCancelled) connected(mSocket, mDevice);
    }

    void cancel() {
      mCancelled = true;
      try {
        if (mSocket != null) mSocket.close();
      } catch (IOException e) {
        Log.e(TAG, "close failed", e);
      }
    }
  }

  private class ConnectedThread extends Thread {
    private final BluetoothSocket mSocket;
    private InputStream mInStream;
    private OutputStream mOutStream;
    private volatile boolean mCancelled;

    ConnectedThread(BluetoothSocket socket) {
      mSocket = socket;
      try {
        mInStream = socket.getInputStream();
        mOutStream = socket.getOutputStream();
      } catch (IOException e) {
        Log.e(TAG, "streams not available", e);
      }
    }

    public void run() {
      byte[] buffer = new byte[1024];
      while (!mCancelled) {
        try {
          int bytes = mInStream.read(buffer);
          if (bytes < 0) throw new IOException("end of stream");
          if (mCancelled) break;
          // Each chunk gets its own copy, since the next read reuses the buffer.
          mHandler.obtainMessage(ControlJoystick.MESSAGE_READ, bytes, -1, buffer.clone()).sendToTarget();
        } catch (IOException e) {
          if (!mCancelled) sendToast("Device connection was lost");
          break;
        }
      }
    }

    void write(byte[] buffer) {
      try {
        mOutStream.write(buffer);
        mOutStream.flush();
      } catch (IOException e) {
        Log.e(TAG, "write failed", e);
      }
    }

    void cancel() {
      mCancelled = true;
      try {
        mSocket.close();
      } catch (IOException e) {
        Log.e(TAG, "close failed", e);
      }
    }
  }
}
