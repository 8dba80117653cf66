/*
 * Two static helpers: one tests whether the screen size counts as a tablet, and one checks whether
 * a file exists, returning false on any exception.
 */
package com.zenvevan.lgwifilib;

import android.content.Context;
import android.content.res.Configuration;

import java.io.File;

public class lgGlobal {
	public static boolean isPad(Context context){
        boolean bIsPad = false;
        Configuration cf = context.getResources().getConfiguration(); //获取设置对象
        // The mask isolates the screen size bits, so both LARGE and XLARGE pass the check below.
        int Layout = cf.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // 大屏及以上当作平板
        if(Layout >= Configuration.SCREENLAYOUT_SIZE_LARGE){
        	bIsPad = true;
        	
        }else{
        	bIsPad = false;
        }
        
     return bIsPad;
    }
	
	/**
	 * Any exception, such as the NullPointerException that File throws for a null path, yields
	 * false.
	 */
	public static boolean fileIsExists(String strFile) 
	{ 
	   try 
	   { 
	     File f=new File(strFile); 
	     if(!f.exists()) 
	     { 
	     return false; 
	     } 
	    
	   } 
	   catch (Exception e) 
	   { 
	     return false; 
	   } 
	  
	  return true; 
	}
}
