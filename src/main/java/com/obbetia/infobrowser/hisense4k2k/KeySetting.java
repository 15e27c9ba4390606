/*
 * Keeps the key codes to intercept in three sets: key-down, key-up and the union of both. KEY_DOWN
 * (1) and KEY_UP (2) are bit flags, and KEY_All (3) covers both. setKeys replaces sets from a JSON
 * array and rebuilds the union. addKey and removeKey change a single code, and isContains looks a
 * code up.
 */
package com.obbetia.infobrowser.hisense4k2k;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 监听键盘按下与抬起的class
 */
public class KeySetting {
	/**监听的是键按下行为**/
	public static final int KEY_DOWN = 1;
	/**监听的是键抬起行为**/
	public static final int KEY_UP = 1<<1;
	/**监听的是两个行为**/
	public static final int KEY_All = 3;
	public KeySetting(){
	}
	public KeySetting(String codes){
		setKeys(codes,KEY_DOWN);
	}
	/**
	 * @param codes
	 * @param flag
	 * 设置监听按键，flag指定监听按下、抬起或两者
	 */
	public KeySetting(String codes,int flag){
		setKeys(codes,flag);
	}
	/** 拦截的按键裁剪键按下 **/
	private HashSet<Integer> keyDownCodes = new HashSet<Integer>();
	/** 拦截的按键裁剪键抬起 **/
	private HashSet<Integer> keyUpCodes = new HashSet<Integer>();
	/** 拦截的所有按键裁剪 **/
	private HashSet<Integer> keyCodes = new HashSet<Integer>();
	
	public boolean removeKey(int keyCode,int flag){
		boolean change = false;
		boolean stillListened = false;
		// stillListened records whether the set not named by flag still holds the code. For
		// example, with 4 in both sets and flag KEY_DOWN, 4 leaves the down set but stays in the
		// union.
		if((flag&KEY_DOWN)==KEY_DOWN){
			change |= keyDownCodes.remove(keyCode);
		}
		else{
			stillListened|=keyDownCodes.contains(keyCode);
		}
		if((flag&KEY_UP)==KEY_UP){
			change |= keyUpCodes.remove(keyCode);
		}
		else{
			stillListened|=keyUpCodes.contains(keyCode);
		}
		if(stillListened){
		}
		else{
			keyCodes.remove(keyCode);
		}
		return change;
	}
	public boolean addKey(int keyCode,int flag){
		boolean change = false;
		if((flag&KEY_DOWN)==KEY_DOWN){
			change |= keyDownCodes.add(keyCode);
		}
		if((flag&KEY_UP)==KEY_UP){
			change |= keyUpCodes.add(keyCode);
		}
		// The code joins the union even when flag has neither bit; for example, flag 0 adds it to
		// keyCodes only.
		keyCodes.add(keyCode);
		return change;
	}
	/**
	 * Replaces the contents of list only when keys is a non-empty JSON array; "[]" or unparsable
	 * text returns false and leaves list unchanged. For example, "[19,20]" gives {19,20} and true.
	 * If a later element is not an int, the list keeps what was added before the failure and false
	 * is returned.
	 */
	public boolean parseKeys(HashSet<Integer> list,String keys) {
        try {
            JSONArray array = new JSONArray(keys);
            if (array.length() > 0) {
            	list.clear();
               for(int i = 0;i<array.length();i++){
            	   list.add(array.getInt(i));
               }
               return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

	public void setKeys(String codes,int flag){
		boolean changed = false;
		if((flag&KEY_DOWN)==KEY_DOWN){
			changed |= parseKeys(keyDownCodes,codes);
		}
		if((flag&KEY_UP)==KEY_UP){
			changed |= parseKeys(keyUpCodes,codes);
		}
		// The union is rebuilt only when at least one parse succeeded.
		if(changed){
			keyCodes.clear();
			keyCodes.addAll(keyDownCodes);
			keyCodes.addAll(keyUpCodes);
		}
	}
	public boolean isContains(int key,int flag){
		// A flag of exactly 1 or 2 checks the matching set; any other value, such as KEY_All,
		// checks the union.
		return flag==KEY_DOWN?keyDownCodes.contains(key):(flag==KEY_UP?keyUpCodes.contains(key):keyCodes.contains(key));
	}
}
