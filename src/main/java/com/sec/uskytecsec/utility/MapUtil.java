/*
 * Turns a latitude and longitude into address text or Address lists through the com.amap search
 * Geocoder. Each call creates its own Geocoder and catches every exception, printing it, so a
 * failure reaches the caller only as the default result.
 */
package com.sec.uskytecsec.utility;

import android.content.Context;
import android.location.Address;

import com.amap.api.search.core.LatLonPoint;
import com.amap.api.search.geocoder.Geocoder;

import java.util.List;

public class MapUtil {

	
	public static String getAddress(Context context,LatLonPoint latLonPoint){
		String straddress = "";
		Geocoder coder = new Geocoder(context);
		try{
			// Only the first address of the first result list is used; its admin area,
			// sub-locality and feature name are joined with no separator.
			List<Address> address = coder.getFromLocation(latLonPoint.getLatitude(),  
                    latLonPoint.getLongitude(), 3, 3, 3, 500).get(0); 
				if(address != null){  
                    if (address.size() > 0) {  
                        Address addres = address.get(0);  
                        String pro = addres.getAdminArea();
                		String city = addres.getSubLocality();
                		String town =  addres.getFeatureName();
                        straddress = pro + city + town;
                    }
                }
		}catch(Exception e){
			e.printStackTrace();
		}
		// Stays empty when the lookup throws or returns no addresses.
		return straddress;
	}
	
	/**
	 * Same lookup and result as the LatLonPoint overload, taking plain coordinates.
	 */
	public static String getAddress(Context context,double lat,double lon){
		String straddress = "";
		Geocoder coder = new Geocoder(context);
		try{
			List<Address> address = coder.getFromLocation(lat,  
                    lon, 3, 3, 3, 500).get(0); 
				if(address != null){  
                    if (address.size() > 0) {  
                        Address addres = address.get(0);  
                        String pro = addres.getAdminArea();
                		String city = addres.getSubLocality();
                		String town =  addres.getFeatureName();
                        straddress = pro + city + town;
                    }
                }
		}catch(Exception e){
			e.printStackTrace();
		}
		return straddress;
	}
	
	public static List<Address> getAddressBuilding(Context context,LatLonPoint latLonPoint){
		Geocoder coder = new Geocoder(context);
		List<Address> address =null;
		try{
			// Returns the second result list rather than the first, with larger query arguments;
			// the result stays null if anything in the lookup throws.
			address = coder.getFromLocation(latLonPoint.getLatitude(),  
                    latLonPoint.getLongitude(), 20, 15, 15, 1000).get(1); 
		}catch(Exception e){
			e.printStackTrace();
		}
		return address;
	}
}
