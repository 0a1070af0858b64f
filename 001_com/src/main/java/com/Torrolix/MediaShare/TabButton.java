/*
 * Builds a tab label by inflating tab_button_layout, using the given drawable as the text view's
 * background and showing the title centred at size 18 in scaled pixels.
 */
package com.Torrolix.MediaShare;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Torrolix.MultiScreen3.R;

/***
 * 选项卡目录按钮
 */
public class TabButton extends LinearLayout {

    public TabButton(Context context,  int IconId, String title ){
        super(context);            
        
        LayoutInflater layoutInflate = LayoutInflater.from(context);
        // Inflated without a parent, then added as the only child of this layout.
        View view = layoutInflate.inflate(R.layout.tab_button_layout, null);         
        addView(view);
        
        TextView tv=(TextView)view.findViewById(R.id.tab_button_text); 
        tv.setBackgroundResource(IconId);
          
        tv.setText(title);
        tv.setTextSize(18);
        
        tv.setGravity(Gravity.CENTER);//设置文字在中间
        
    }
}
