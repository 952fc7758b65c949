/*
 * The constructor registers one receiver for found devices, bond changes and adapter on/off. It
 * keeps two device lists, bondList and unbondList, which showDevices rebuilds into the two
 * ListViews after each change. Every Bluetooth call goes through the static
 * NeedlePrintDataUtils.bluetoothAdapter, and a connection is kept in the shared
 * Application.needlePrintDataUtils. The owner must call unregistFilter when the screen closes,
 * because the receiver stays registered on the given context until then.
 */
package com.calnoto.managercloud.util.needleprinter;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud5_0_2.R;

import java.util.ArrayList;

/**
 * Works the needle printer's Bluetooth screen: switches Bluetooth on and off, searches for
 * devices and lists them, paired and not paired. A click on a paired device connects the needle
 * printer to it; a click on another device starts pairing, and once paired it moves to the
 * paired list.
 */
public class BluetoothService {

    private final Context context;
    private final ListView unbondDevices;
    private final ListView bondDevices;
    private final Button switchBT;
    private final Button searchDevices;
    private final ArrayList<BluetoothDevice> unbondList = new ArrayList<BluetoothDevice>();
    private final ArrayList<BluetoothDevice> bondList = new ArrayList<BluetoothDevice>();
    /**
     * Tracks registration so unregistFilter does its work once; a second call does nothing instead
     * of unregistering a receiver that is no longer registered.
     */
    private boolean isSetFilter = false;

    public BluetoothService(Context context, ListView unbondDevices, ListView bondDevices, Button switchBT, Button searchDevices) {
        this.context = context;
        this.unbondDevices = unbondDevices;
        this.bondDevices = bondDevices;
        this.switchBT = switchBT;
        this.searchDevices = searchDevices;
        initIntentFilter();
    }

    private void initIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(receiver, filter);
        isSetFilter = true;
    }

    public void unregistFilter() {
        if (isSetFilter) {
            isSetFilter = false;
            // The flag is cleared before unregistering, so repeat calls skip the unregister.
            context.unregisterReceiver(receiver);
        }
    }

    /** Asks the user to switch Bluetooth on. */
    public void openBluetooth(Activity activity) {
        // Request code 1 returns to the activity's onActivityResult; the button labels change only
        // when the receiver later sees ACTION_STATE_CHANGED.
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
    }

    public void closeBluetooth() {
        // The receiver's STATE_OFF branch then relabels switchBT and disables the search button.
        NeedlePrintDataUtils.bluetoothAdapter.disable();
    }

    /** Paired devices are listed at once; the others as the search finds them. */
    public void searchDevices() {
        bondList.clear();
        unbondList.clear();
        // Paired devices are added before discovery starts, so they show even if the search finds
        // nothing.
        bondList.addAll(NeedlePrintDataUtils.bluetoothAdapter.getBondedDevices());
        showDevices();
        // Any running discovery is cancelled first so each press starts a fresh search.
        if (NeedlePrintDataUtils.bluetoothAdapter.isDiscovering()) {
            NeedlePrintDataUtils.bluetoothAdapter.cancelDiscovery();
        }
        NeedlePrintDataUtils.bluetoothAdapter.startDiscovery();
    }

    private void showDevices() {
        // New adapters are built from fresh name copies on every call. The click listeners index
        // bondList and unbondList directly, so each list change is followed by another showDevices
        // call to keep positions matching.
        bondDevices.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names(bondList)));
        unbondDevices.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names(unbondList)));
        bondDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                connect(bondList.get(position));
            }
        });
        unbondDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only starts pairing; when pairing finishes, the BOND_STATE_CHANGED branch moves
                // the device to the paired list.
                unbondList.get(position).createBond();
            }
        });
    }

    private static ArrayList<String> names(ArrayList<BluetoothDevice> devices) {
        ArrayList<String> names = new ArrayList<String>();
        for (BluetoothDevice device : devices) {
            // A device with no name shows an empty first line followed by its address.
            names.add((device.getName() == null ? "" : device.getName()) + "\n" + device.getAddress());
        }
        return names;
    }

    private void connect(BluetoothDevice device) {
        // Discovery is stopped before connecting, since an active search slows Bluetooth
        // connections.
        NeedlePrintDataUtils.bluetoothAdapter.cancelDiscovery();
        // The shared instance is created on first use and kept for later screens.
        if (Application.needlePrintDataUtils == null) {
            Application.needlePrintDataUtils = new NeedlePrintDataUtils();
        }
        Application.needlePrintDataUtils.setDeviceAddress(context, device.getAddress());
        Application.needlePrintDataUtils.needlePrintConnect();
        // Checked right after needlePrintConnect returns, so the label changes only if the
        // connection is already up by then.
        if (Application.needlePrintDataUtils.printDataService.isConnection) {
            searchDevices.setText(device.getName() + context.getString(R.string.zhenShiDaYinJiLianJieChengGong));
            searchDevices.setEnabled(false);
        }
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Found devices are sorted by their current bond state; the contains check ignores
                // repeated ACTION_FOUND broadcasts for the same device.
                ArrayList<BluetoothDevice> list = device.getBondState() == BluetoothDevice.BOND_BONDED ? bondList : unbondList;
                if (!list.contains(device)) {
                    list.add(device);
                    showDevices();
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Only the bonded state is handled; bonding in progress or a removed bond leaves
                // both lists as they are.
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    unbondList.remove(device);
                    if (!bondList.contains(device)) {
                        bondList.add(device);
                    }
                    showDevices();
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // ERROR is the fallback for a missing extra; the turning-on and turning-off states
                // change nothing.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON) {
                    switchBT.setText(R.string.guanBiLanYa);
                    searchDevices.setEnabled(true);
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    switchBT.setText(R.string.daKaiLanYa);
                    searchDevices.setEnabled(false);
                }
            }
        }
    };
}
