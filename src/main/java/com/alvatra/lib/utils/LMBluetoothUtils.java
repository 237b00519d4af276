/*
 * Reports whether the default Bluetooth adapter is on, and finds a paired device by its exact
 * name.
 */
package com.alvatra.lib.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.Iterator;
import java.util.Set;

public class LMBluetoothUtils {
	
	/**
	 * Returns null when there is no adapter, the adapter is off, or no bonded device has a name
	 * equal to deviceName. The first match in the set's iteration order wins, and devices with
	 * null names are skipped.
	 */
	public static BluetoothDevice getBluetoothDeviceByName(String deviceName) {
		
		BluetoothDevice retValue = null;
		
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		
		if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
			Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
		    
			if (pairedDevices.size() > 0) {
		        
				Iterator<BluetoothDevice> itr = pairedDevices.iterator();
		        while (itr.hasNext()) {
		        	BluetoothDevice device = itr.next();
		            
		        	if (device.getName() != null && device.getName().equals(deviceName)) {
		        		retValue = device;
		        		break;
		        	}
		        }
			}
		}
		
		return retValue;
	}
	
	/**
	 * Gives false rather than null when the device has no Bluetooth adapter.
	 */
	public static Boolean isBluetoothEnabled() {
		Boolean retValue = false;
		
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		
		if (mBluetoothAdapter != null) {
			if (mBluetoothAdapter.isEnabled()) {
				retValue = true;
			}
		}
		
		return retValue;
	}

}
