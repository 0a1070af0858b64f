/*
 * Static helpers for parsing strings, testing points and converting bytes. count finds
 * non-overlapping occurrences of a substring, and both GetFormatIPList variants use it to size an
 * array for the entries that sit between '|' separators. The remaining methods test a point
 * against a Rect, take the seconds part of a millisecond span, turn a '0'/'1' digit string into a
 * char, and read a zero-terminated byte buffer. The list builders keep their result in static
 * fields, so each call replaces the array returned by that method's previous call.
 */
package com.Torrolix.MultiScreen3;

import android.graphics.Rect;
import android.util.Log;

public class CTools {

	private static final String TAG = "CTools";
	private static CharSequence[] items = null;
	private static String[] itemstr = null;

	public static int count(String input, String item) {
		int n = 0;
		int x = 0;
		int y = 0;
		// Each match moves the search past itself, so matches never overlap: "|a|b|" with "|"
		// finds positions 0, 2 and 4, giving 3.
		for (x = 0; x < input.length(); x = y) {
			y = input.indexOf(item, x);
			if (y > -1) {
				n++;
				y = y + item.length();
			} else {
				break;
			}
		}
		return n;
	}
	
	public static String[] GetFormatIPList1(String ip)
	{
		int n;
		n = count(ip, "|"); 
		Log.d(TAG, "GetFormatIPList: " + n );
		if( n > 1)
		{
			// For n separators there are n-1 gaps between them, so "|a|b|" gives two entries.
			itemstr = new String[count(ip, "|") - 1];

			for(int i = 0, j = 0; i < itemstr.length; i++)
			{
				int x = 0, y = 0;
				x = ip.indexOf("|");
				y = ip.indexOf("|", x + 1);
				if(x >= 0 && y > x)
				{	
					itemstr[j++] = ip.substring(x + 1, y);
					Log.d(TAG, "GetFormatIPList: " + itemstr[j - 1] );
				}
				// Drops the text up to and including the first '|', so on the next pass x finds
				// the separator that closed this entry.
				ip = ip.substring(x + 1);
			}
			return itemstr; 
		}
		else
		{
			// With fewer than two separators no entry is enclosed, so a single-space placeholder
			// is returned.
			itemstr = new String[1];
			itemstr[0] = " ";
			return itemstr;
		}
	}
	
	public static CharSequence[] GetFormatIPList(String ip)
	{
		int n;
		n = count(ip, "|"); 
		Log.d(TAG, "GetFormatIPList: " + n );
		if( n > 1)
		{
			items = new CharSequence[count(ip, "|") - 1];

			// slot counts stored entries, j counts every entry found
			for(int i = 0, j = 0, slot = 0; i < items.length; i++)
			{
				int x = 0, y = 0;
				x = ip.indexOf("|");
				y = ip.indexOf("|", x + 1);
				if(x >= 0 && y > x)
				{	
					// An entry holding '&' after its first character is read as '&'-separated
					// fields; field 4 is read before the length check, so such an entry needs at
					// least five fields.
					if( ip.substring(x + 1, y).indexOf("&") > 0 )
					{
						String version = ip.substring(x + 1, y).split("&")[4];
						
						if(ip.substring(x + 1, y).split("&").length == 7)
						{
							String tmp0 = ip.substring(x + 1, y).split("&")[0];
							String tmp = ip.substring(x + 1, y).split("&")[5];
							String tmp1 = ip.substring(x + 1, y).split("&")[6];
							// Only seven-field entries are stored, e.g. "n&a&b&c&v&x&y" becomes
							// "n@v#x-y"; other '&' entries take no slot, which leaves a trailing
							// slot null.
							items[slot++] = tmp0 + "@" + version + "#" + tmp + "-" + tmp1;
						}
					}
					else
					{
						items[slot++] = ip.substring(x + 1, y);
					}
					Log.d(TAG, "GetFormatIPList: " + items[j] );
					j++;
				}
				ip = ip.substring(x + 1);
			}
			return items; 
		}
		else
		{
			items = new CharSequence[1];
			// The fallback for fewer than two separators is "|", not the space used by
			// GetFormatIPList1.
			items[0] = "|";
			return items;
		}
	}
	

	public static boolean IsInRect(int _x, int _y, Rect rt) {
		Log.v(TAG, "IsInRect: input:x: " + _x + " y:" + _y + " Rect: X0= "
				+ rt.left + " X1= " + rt.right + " Y0= " + rt.top + " Y1= "
				+ rt.bottom + "\n");
		// Rect.contains counts left and top as inside and right and bottom as outside, and is
		// false for an empty rect.
		return rt.contains(_x, _y);
	}

	public static int formatDuring(long mss) {
		
		// mss % 60000 keeps the part below one minute and /1000 gives whole seconds: 125500 ms →
		// 5500 → 5.
		int seconds = (int) ((mss % (1000 * 60)) / 1000);
		int hundredths = (int) ((mss % 1000) / 1000);
		
		return seconds;
	}

	public static int[] BinstrToIntArray(String binStr)  
	{  
	    char[] temp=binStr.toCharArray();  
	    int[] result=new int[temp.length];  
	    for(int i=0;i<temp.length;i++)  
	    {  
	        // Subtracting 48, the code of '0', maps '0' to 0 and '1' to 1; other characters are
	        // not checked.
	        result[i]=temp[i]-48;  
	    }  
	    return result;  
	}

	public static char BinstrToChar(String binStr)  
	{  
	    int[] temp=BinstrToIntArray(binStr);  
	    int sum=0;  
	    for(int i=0 ; i< temp.length ;i++)  
	    {  
	        // The last digit is bit 0: "101" sums 1<<2 + 0<<1 + 1<<0 = 5.
	        sum +=temp[temp.length-1-i] << i;  
	    }  
	    return (char) sum;  
	}  
	
	public static String ByteToString(byte[] byt)
	{
		int iCount = 0;	
		String s = "";
		// Stops at the first zero byte or at the array end, so a buffer with no terminator is read
		// whole.
		while(iCount < byt.length && byt[iCount] != '\0')
		{
			iCount++;
		}
		
		if(iCount == 0)
			s = "";
		else
		{
			byte[] cCpy = new byte[iCount];
			System.arraycopy(byt, 0, cCpy, 0, iCount );
			// Decodes with the platform default charset.
			s = new String( cCpy );	
		}
		
		return s;
	} 
	
}
