/*
 * Runs a keyword search over BesTV programs and shows the results as a paged list. The search
 * button resets the page counter and the list, then loadMoreListData builds the request map and
 * starts a GetSearchProgramTask. That task calls BesTV.getInstance().searchPrograms off the UI
 * thread and appends each returned page to programList. Scrolling to the bottom of a full list
 * asks for the next page. A spinner dialog stays open during each request, and the back key,
 * onStop and failed results take page back by one so the same page can be asked again. Tapping a
 * row opens VideoDetailActivity with that Program.
 */
package com.Torrolix.BesTV.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Torrolix.BesTV.data.BesTV;
import com.Torrolix.BesTV.data.Program;
import com.Torrolix.BesTV.data.Result;
import com.Torrolix.Home.Debug;
import com.Torrolix.MultiScreen3.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 查询
 */
public class BesTVSearchActivity extends Activity implements View.OnClickListener {
	private static final String	TAG		= BesTVSearchActivity.class.getSimpleName();

    /**
     * Dialog ids passed to showDialog and handled in onCreateDialog; CLOSE_ALERTDIALOG builds
     * nothing and only dismisses the open spinner.
     */
    private final int CLOSE_ALERTDIALOG = 0;	//关闭ProgressDialog
    private final int FAIl_GETDATA = 1;			//失败信息Dialog提示
    private final int GETTING = 2;				//等待ProgressDialog
	
	private ImageButton searchBtn;
	private ImageButton delBtn;
	private EditText editText;
	private TextView  resultView;
	private ListView mListView;
	/**
	 * Only read here, when the result text is built after a successful search.
	 */
	public static int resultnum=0;
	
	private BesTVListViewAdapter programAdapter;
	/**
	 * Holds every page fetched for the current keyword, in order; item clicks index it by row
	 * position, and it is cleared on each new search.
	 */
	private ArrayList<Program> programList;
	/**
	 * The request in flight, or null when none is; cancelSearchProgramTask uses this null check to
	 * decide whether to take page back.
	 */
	private GetSearchProgramTask mGetSearchProgramTask;
	private Dialog alertDialog = null;
	
    public final static String SELECTED_ITEM = "selectedItem";
    
    private String keyword;
    private int pageSize =30;	// 每页程序数
	/**
	 * Number of the last page asked for; it is 0 before the first request, so the increment in
	 * loadMoreListData makes the first request page 1.
	 */
	private int page=0;
	/**
	 * One past the index of the last visible row, updated on each scroll callback.
	 */
	private int lastPositon=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.bestv_search);
		
        initViews ();
        
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Stopping the screen cancels any running search, so its result is not delivered to a
		// hidden activity, and takes its page number back.
		cancelSearchProgramTask();
	}
	
	 /**
     * 初始化视图
     */
    private void initViews () {
    	searchBtn=(ImageButton)findViewById(R.id.search_btn);
    	searchBtn.setOnClickListener(this);
    	
    	editText =(EditText)findViewById(R.id.search_text);
    	delBtn=(ImageButton)findViewById(R.id.del_searchtext);
    	delBtn.setOnClickListener(this);
    	
    	resultView =(TextView)findViewById(R.id.search_result);
    	resultView.setVisibility(View.GONE);

        mListView = (ListView) findViewById (R.id.search_list);
        
        programList = new ArrayList<Program>();
        programAdapter = new BesTVListViewAdapter(this, mListView);
        
        
        mListView.setAdapter (programAdapter);
        
		mListView.setOnItemClickListener(setListViewItemClickListener ());
		
		mListView.setOnScrollListener(setListOnScrollListener());
        
		programAdapter.setData(programList);
    }
    
    public  AbsListView.OnScrollListener setListOnScrollListener() {
    	return new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: with rows 20 to 29 on screen, firstVisibleItem 20 plus visibleItemCount
				// 10 gives 30, which equals a count of 30 and marks the bottom as reached.
				lastPositon = firstVisibleItem + visibleItemCount;	
			}

			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
				Debug.debug(TAG, "lastPositon--- = " + lastPositon);
				Debug.debug(TAG, "scrollState--- = " + scrollState);
				Debug.debug(TAG, "channelAdapter.getCount()--- = " + programAdapter.getCount());
				// A next page is asked for only when the bottom row is visible, scrolling has
				// stopped, and the list holds at least pageSize rows. With 30 rows and the last
				// one showing, going idle sends PageIndex 2, while a list shorter than 30 rows
				// never loads more.
				if(lastPositon == programAdapter.getCount()){
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& programAdapter.getCount()>(pageSize-1)) {// 滚动停止时
							loadMoreListData();
					}
				}
		
			}};
    }
    
	/*
	 * 视频列表响应Onclick事件
	 */
	public AdapterView.OnItemClickListener setListViewItemClickListener () {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position indexes programList directly, so the list and the adapter
				// must hold the same rows in the same order.
				Program program =programList.get(position);
				
		        Intent intent = new Intent(BesTVSearchActivity.this, VideoDetailActivity.class);
		        Bundle bundle = new Bundle();
		        // The Program travels as a Serializable extra under SELECTED_ITEM, the key the
		        // detail screen reads it back with.
		        bundle.putSerializable(SELECTED_ITEM, program);
		        intent.putExtras(bundle);
		        startActivity(intent);
			}
		};
	}
	
	
    /*
     * 创建提示框
     */
    @Override
    protected Dialog onCreateDialog(int id) 
    {
        AlertDialog.Builder builder = new AlertDialog.Builder (this);
        
        // Managed dialogs are built once per id and cached by showDialog; CLOSE_ALERTDIALOG
        // returns null, so it is never cached and this method runs each time that id is shown.
        switch  (id) 
        {
        case  GETTING:
        	alertDialog = new ProgressDialog(this);
        	((ProgressDialog)alertDialog).setProgressStyle(ProgressDialog.STYLE_SPINNER);
        	// The spinner cannot be dismissed by touch or by the default back handling; the key
        	// listener below catches the back key instead.
        	alertDialog.setCancelable(false);
        	alertDialog.setOnKeyListener(new Dialog.OnKeyListener()
            {
    			@Override
    			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    				boolean key_down = false;
    				// Back cancels the request, which rolls page back, and closes the spinner
    				// through the CLOSE_ALERTDIALOG id. Returning true consumes the key so it does
    				// not also reach the activity.
    				if(keyCode == KeyEvent.KEYCODE_BACK)
    				{
						cancelSearchProgramTask();
    					showDialog(CLOSE_ALERTDIALOG);
    					key_down = true;
    				}
    				return key_down;
    			}
            });
        	((ProgressDialog)alertDialog).setMessage(this.getResources().getText(R.string.loading));
        	return alertDialog;
        case FAIl_GETDATA:
        	builder.setTitle(getResources().getText(R.string.wifi_prompt_title));
        	builder.setCancelable(false);
        	builder.setMessage(getResources().getText(R.string.bestv_getdata_fail));
        	builder.setPositiveButton(getResources().getText(R.string.confirm), new DialogInterface.OnClickListener() {
        		public  void  onClick (DialogInterface dialog, int  which) 
        		{
        		}
        	});
        	builder.setNegativeButton(getResources().getText(R.string.cancel), new DialogInterface.OnClickListener() {
        		public  void  onClick (DialogInterface dialog, int  which) 
        		{
        			dialog.dismiss();
        		}
        	});
        	break;
        // Dismisses the dialog last stored in alertDialog if it is open; returning null makes
        // showDialog show nothing.
        case CLOSE_ALERTDIALOG:
    		if(alertDialog!=null){
    			if(alertDialog.isShowing()){
    				alertDialog.dismiss();
    			}
    		}
    		return null;
        }
        
        // Only the FAIl_GETDATA case reaches here; the built dialog is stored in alertDialog in
        // place of the spinner reference.
        alertDialog = builder.create();
        return  alertDialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) 
    {
    	super.onPrepareDialog(id, dialog);
    	((AlertDialog)dialog).getButton(AlertDialog.BUTTON_NEGATIVE).requestFocus();
    	
    	switch  (id)
    	{
    	// The message is set again each time the cached failure dialog is shown.
    	case  FAIl_GETDATA:
    	    ((AlertDialog)dialog).setMessage (getResources().getText(R.string.bestv_getdata_fail));
    		break;
    	}
    }
    
    @Override
    public void onBackPressed() {
		// Cancel first, so a running search is stopped and its page taken back before the activity
		// finishes.
		cancelSearchProgramTask();
    	super.onBackPressed();
    }
    
    private void cancelSearchProgramTask() {
		if (mGetSearchProgramTask != null) {
			// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so the page is
			// taken back here and not a second time there.
			mGetSearchProgramTask.cancel(true);
			mGetSearchProgramTask = null;
			page--;
		}
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:
			keyword=editText.getText().toString();
			Debug.debug(TAG,"keyword = " + keyword);
			// Empty input shows a centered long toast and sends no request.
			if(keyword==null||keyword==""||keyword.length()==0){
				Toast toast = Toast.makeText(this, getResources().getText(R.string.bestv_input), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}else{
				resultView.setVisibility(View.GONE);
				// A new search starts from page 0 with an empty list, so the first request is page
				// 1 and the old results are dropped.
				page=0;
				programList.clear();
				loadMoreListData();
			        
			    InputMethodManager inputManager =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
			    // Hides the soft keyboard from the focused window once the search has started.
			    inputManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			}
				
			break;
		case R.id.del_searchtext:
			editText.setText("");
			break;
		default:
			break;
		}
		
	}
	public void loadMoreListData() {
		
		// Incremented before the request is built, so PageIndex is 1-based: the first call sends
		// 1, the next 2. A cancelled or failed request takes it back, so that page is asked again.
		page++;
	// Request parameters keyed by name; the flags, Withdetail and the DPage values are fixed, and
	// only Keywords and PageIndex change between calls.
	HashMap<String,Object> searchProgramPostParams = new HashMap<String,Object>();
		
		searchProgramPostParams.put("Keywords", keyword);
		searchProgramPostParams.put("SearchMethod", "111111111111");
		searchProgramPostParams.put("SearchType", "1111111111111111");
		searchProgramPostParams.put("CategoryCode", "");
		searchProgramPostParams.put("Withdetail",1);
		searchProgramPostParams.put("DetailType", 0);
		searchProgramPostParams.put("DPageIndex", 1);
		searchProgramPostParams.put("DPageSize", 1);
		searchProgramPostParams.put("PageIndex", page);
		// Each page holds pageSize (30) programs, and the scroll listener compares the row count
		// with the same value.
		searchProgramPostParams.put("PageSize", pageSize);
			
		mGetSearchProgramTask = new GetSearchProgramTask();
		// The task starts before the spinner is shown. Both calls run on the UI thread, so the
		// result cannot arrive before showDialog(GETTING) returns.
		mGetSearchProgramTask.execute(searchProgramPostParams);
		showDialog(GETTING);
		}
	
	
	/**
	 * Runs one search request: the parameter map goes in, and a Result whose data is a list of
	 * Program comes out.
	 */
	class GetSearchProgramTask extends AsyncTask<HashMap<String,Object>, Void, Result<?>> {

		@Override
		protected Result<?> doInBackground(HashMap<String,Object>... params) {
	    	Debug.debug(TAG, "mGetSearchProgramTask  doInBackground()");
			// Runs on a worker thread; only the first map passed to execute is used.
			return BesTV.getInstance().searchPrograms(params[0]);
		}

		@Override
		protected void onPostExecute(Result<?> aResult) {
			// The spinner is closed whatever the outcome. On a null or non-OK result only the page
			// count is taken back, and no error dialog is shown here.
			showDialog(CLOSE_ALERTDIALOG);
			mGetSearchProgramTask = null;
	    	if (aResult != null && aResult.mResult == Result.TYPE.OK) {
	    		Debug.debug(TAG, "mGetSearchProgramTask  onPostExecute()");
		    	// On success mData is cast to a list of Program; an empty page adds nothing but
		    	// still shows the result text.
		    	ArrayList<Program> data = (ArrayList<Program>)aResult.mData;
		    	if(data.size()!=0){
		    		Debug.debug(TAG, "list.size() = " + data.size());
		    		// Rows are appended, so page 2 follows the rows of page 1, and the adapter is
		    		// refreshed after.
		    		programList.addAll(data);
		    		Debug.debug(TAG, "programList.size() = " + programList.size());
		    		programAdapter.setData(programList);
		    		programAdapter.notifyDataSetChanged();
		    		Debug.debug(TAG, "Activity_BesTVSearch.this.programAdapter.getCount() = " + programAdapter.getCount());
		    	}
		    	resultView.setVisibility(View.VISIBLE);
		    	// The result line joins fixed characters, the keyword, resultnum and the result
		    	// label text.
		    	resultView.setText("\ufffd\ufffd" + keyword + "\ufffd\ufffd" + resultnum + getResources().getText(R.string.bestv_search_result));
	    	} else {
	    		page--;
	    	}
		}
	}
}
