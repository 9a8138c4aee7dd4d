/*
 * Reads the active network's state through ConnectivityManager and turns its type and subtype into
 * a fixed speed figure. Every query calls get_network_info again, so combined checks such as
 * is_wifi_connected read the active network twice. With no connectivity service or no active
 * network, int queries return -1, name queries return null and connection checks return false.
 * get_mobile_speed maps known mobile subtypes, Wi-Fi and Ethernet to constants and returns -1
 * otherwise.
 */
package com.module.core;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class XModuleNetwork {
	
    public static NetworkInfo get_network_info(Application app) {  
        ConnectivityManager connectivity = (ConnectivityManager) app  
                .getSystemService(Context.CONNECTIVITY_SERVICE);  
        if (connectivity == null) {  
            return null;  
        } else {  
            // getActiveNetworkInfo returns null when no network is active, and every caller below
            // treats that as no network; reading it needs the ACCESS_NETWORK_STATE permission.
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();  
            return networkInfo;  
        }
    }  
    
    public static int get_type(Application app) {  
    	NetworkInfo networkInfo = get_network_info(app);
    	if(networkInfo == null) {
            return -1;  
    	}else {  
            // Returns a ConnectivityManager TYPE_ constant such as TYPE_WIFI or TYPE_MOBILE.
            return networkInfo.getType();  
    	} 
    }
    
    public static String get_type_name(Application app) {  
    	NetworkInfo networkInfo = get_network_info(app);  
        if (networkInfo == null) {  
            return null;  
        } else {  
            return networkInfo.getTypeName();  
        } 
    }  
    
    public static int get_subtype(Application app) {  
    	NetworkInfo networkInfo = get_network_info(app);  
        if (networkInfo == null) {  
            return -1;  
        } else {  
            // For mobile networks this is a TelephonyManager NETWORK_TYPE_ constant, which
            // get_mobile_speed switches on.
            return networkInfo.getSubtype();  
        } 
    }
    
    public static String get_subtype_name(Application app) {  
    	NetworkInfo networkInfo = get_network_info(app);  
        if (networkInfo == null) {  
            return null;  
        } else {  
            return networkInfo.getSubtypeName();  
        } 
    }
    
    public static boolean is_connected(Application app) {  
    	NetworkInfo networkInfo = get_network_info(app);  
        if (networkInfo == null) {   
            return false;  
        } else {  
            return networkInfo.isConnected();  
        }   
    }  
  
    public static boolean is_wifi_connected(Application app) {  
        int type = get_type(app);  
        // The type is checked first, and only on a match does is_connected query the active
        // network again.
        return (ConnectivityManager.TYPE_WIFI == type && is_connected(app));  
    }  
  
    public static boolean is_mobile_connected(Application app) {  
        int type = get_type(app); 
        return (ConnectivityManager.TYPE_MOBILE == type && is_connected(app));  
    }  
    
    public static boolean is_ethernet_connected(Application app) {  
        int type = get_type(app);  
        return (ConnectivityManager.TYPE_ETHERNET == type && is_connected(app));  
    } 
    
    /* 
     * 返回网络平均速度 
     */  
    public static int get_mobile_speed(Application app) {  
        // Type and subtype are read in separate calls. A type of -1, meaning no active network,
        // falls to the default branch and yields -1.
        int type = get_type(app);  
        int subtype = get_subtype(app);  

        return get_mobile_speed(type, subtype);
    }

    public static int get_mobile_speed(int type, int subtype) {
        int bit = -1;
        switch (type) {  
        case ConnectivityManager.TYPE_MOBILE:// 移动网络
                
            // Each listed subtype maps to a constant; for example LTE gives 10*1024*1024 =
            // 10485760. An unlisted subtype gives -1, while NETWORK_TYPE_UNKNOWN gives 0.
            switch (subtype) {  
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:// 未知   
                bit = 0;  
                break;  
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                bit = 100 * 1024;  
                break;  
            case TelephonyManager.NETWORK_TYPE_UMTS:
                bit = 7 * 1024 * 1000;   
                break;  
            case TelephonyManager.NETWORK_TYPE_CDMA:
                bit = 64 * 1024;  
                break;  
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                bit = 1000 * 1024;  
                break;  
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                bit = 1400 * 1024;   
                break;  
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                bit = 14 * 1024 * 1024;  
                break;  
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                bit = 23 * 1024 * 1024;  
                break;  
            case TelephonyManager.NETWORK_TYPE_HSPA:
                bit = 1700 * 1024;  
                break;  
            case TelephonyManager.NETWORK_TYPE_IDEN:
                bit = 25 * 1024 * 1024;  
                break;  
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                bit = 5 * 1024 * 1024;  
                break;  
            case TelephonyManager.NETWORK_TYPE_LTE:
                bit = 10 * 1024 * 1024;  
                break;  
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                bit = 2 * 1024 * 1024;  
                break;  
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                bit = 20 * 1024 * 1024;  
                break;  
            default:
                bit = -1;
                break;
            }  
            break;  
        case ConnectivityManager.TYPE_WIFI:// WLAN  
            // Wi-Fi and Ethernet ignore the subtype: 300*1024*1024 = 314572800 and 1000*1024*1024
            // = 1048576000, both within int range.
            bit = 300 * 1024 * 1024;   
            break;  
        case ConnectivityManager.TYPE_ETHERNET:
            bit = 1000 * 1024 * 1024;   
            break;  
        // Any other type, such as Bluetooth or VPN, keeps the initial -1.
        default:  
            break;  
        }
        
        return bit;
    }
  
}
