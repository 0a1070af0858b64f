/*
 * Fills a program detail panel from one Program. onActivityCreated looks up the views through the
 * host activity, so setVideoDetail works only after it has run. Each field is written only when
 * its text is non-blank: showText makes the field's row visible and sets its text, and rows for
 * blank fields are left as they were.
 */
package com.Torrolix.BesTV.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Torrolix.BesTV.data.Program;
import com.Torrolix.MultiScreen3.R;

public class BriefFragment extends Fragment {

	private FragmentActivity mActivity;
	private TextView title;
	
	/**
	 * True only for non-null text with at least one non-whitespace character; "  " and "" both
	 * give false.
	 */
	private boolean isValid(String text) {
		return text != null && text.trim().length() != 0;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mActivity = getActivity();
		title = (TextView)mActivity.findViewById(R.id.brief_title);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.video_brief, container, false);
	}

	public void setVideoDetail(Program program) {
		

		if (isValid(program.getName())) {
			title.setText(program.getName());
		}
		
		if (isValid(program.getDuration())) {
			showText (R.id.ll_duration, R.id.tv_duration, program.getDuration());
		}
		
		if (isValid(program.getDuration())) {
			showText (R.id.ll_duration, R.id.tv_duration, program.getDuration());
		}
		
        // programType --> cats
        if (isValid(program.getProgramType())) {
			showText (R.id.ll_cats, R.id.tv_cats, program.getProgramType());
		}
        
        
        // category
        if (isValid(BesTVActivity.getGenreName())) {
			showText (R.id.ll_genre, R.id.tv_genre, BesTVActivity.getGenreName());
		}
        
        // activeArea --> area
        if (isValid(program.getRegion())) {
			showText (R.id.ll_area, R.id.tv_area, program.getRegion());
		}
        
        // protagonist --> performer
        if (isValid(program.getActor())) {
			showText (R.id.ll_performer, R.id.tv_performer, program.getActor());
		}
        // director
        if (isValid(program.getDirector())) {
			showText (R.id.ll_director, R.id.tv_director, program.getDirector());
		}
        	
        // description --> desc
        if (isValid(program.getDesc())) {
        	// The description is shown after a fixed prefix.
        	String description = "\ufffd\ufffd\ufffd\ufffd" + program.getDesc();
			showText (R.id.ll_desc, R.id.tv_desc, description);
		}
        
	}
	
	/**
	 * Both ids are looked up through the host activity, so they must belong to its view tree.
	 */
	private void showText(int llid, int tvid, String text) {
		mActivity.findViewById(llid).setVisibility(View.VISIBLE);
		((TextView)mActivity.findViewById(tvid)).setText(text);
	}
}
