/*
 * Turns resource names into numeric ids at runtime through Resources.getIdentifier, returning 0 or
 * an empty array instead of throwing when a name is unknown.
 */
package com.tortetro.mobilesdk.pay.view;

import android.content.Context;
import android.content.res.ColorStateList;

import java.lang.reflect.Field;

public class ResUtil {
	public static  int getResId(Context context,String name,String type){
		if (context==null){
			return 0;
		}
		// Unless the host package is com.tortetro.cjg, the fixed package named below is searched
		// first, and the host's own package only when that search returns 0.
		if (!context.getPackageName().equals("com.tortetro.cjg")){
			int id =  context.getResources().getIdentifier(name, type, "com.snail.o2o00000");
			if (id>0){
				return id;
			}
		}
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
	public static int getLayoutId(Context context,String name){
		// The _for_game variant wins when present: for "snailpay_center_activity" the id of
		// "snailpay_center_activity_for_game" is returned if it exists.
		int id=getResId(context.getApplicationContext(),name+"_for_game", "layout");
		if (id<=0)
			id=getResId(context.getApplicationContext(),name, "layout");
		return id;
	}
	public static int getViewId(Context context,String name){
		return getResId(context.getApplicationContext(),name, "id");
	}
	public static int getDrawableId(Context context,String name){
		int id= getResId(context.getApplicationContext(),name+"_for_game", "drawable");
		if (id<=0)
			id=getResId(context.getApplicationContext(),name, "drawable");
		return id;
	}
	public static ColorStateList getColorStateList(Context context,int color){
		try{
			if (context==null){
				return null;
			}
			return context.getResources().getColorStateList(color);
		}catch(Exception e){
			return null;
		}
	}
	public static final int[] getResourceDeclareStyleableIntArray(Context context, String name){  
		try {  
			// Reads the generated R$styleable class by reflection; any failure, including a
			// missing class or field, yields an empty array.
			Field[] fields =Class.forName(context.getPackageName()+".R$styleable").getFields();
			for (Field f : fields) {  
				if (f.getName().equals(name)) {  
					return (int[]) f.get(null);  
				}  
			}  
			
		} catch (Exception e) {  
		}  
		return new int[0];  
	}  
}
