package com.pridevia.control.joystick;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the paired devices, scans for others and returns the address of the one tapped under
 * EXTRA_DEVICE_ADDRESS. Each row reads "name\naddress".
 */
public class DeviceListActivity extends Activity {

  public static final String EXTRA_DEVICE_ADDRESS = "device_address";

  private BluetoothAdapter mBtAdapter;
  private ArrayAdapter<String> mDevices;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.device_list);
    // Backing out returns no device.
    setResult(Activity.RESULT_CANCELED);

    mDevices = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
    ListView list = (ListView) findViewById(R.id.devices);
    list.setAdapter(mDevices);
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        mBtAdapter.cancelDiscovery();
        // The address is the last 17 characters of the row.
        String info = mDevices.getItem(position);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DEVICE_ADDRESS, info.substring(info.length() - 17));
        setResult(Activity.RESULT_OK, intent);
        finish();
      }
    });

    registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));

    mBtAdapter = BluetoothAdapter.getDefaultAdapter();
    for (BluetoothDevice device : mBtAdapter.getBondedDevices()) {
      addDevice(device);
    }
    mBtAdapter.startDiscovery();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    mBtAdapter.cancelDiscovery();
    unregisterReceiver(mReceiver);
  }

  private void addDevice(BluetoothDevice device) {
    String row = device.getName() + "\n" + device.getAddress();
    if (mDevices.getPosition(row) < 0) mDevices.add(row);
  }

  // Adds each device that discovery finds
  private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      addDevice((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
    }
  };
}
