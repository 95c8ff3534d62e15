/*
 * Offers a choice between two kinds of first content download and returns the choice as the
 * activity result code: 1 for copy and 2 for remote. onCreate builds the option list from
 * resources that subclasses supply. onItemClick reads the chosen entry's code, and for the remote
 * choice with background download offered, it first asks a yes/no question and puts the answer
 * into the result Intent. Subclasses supply the layout, the strings and the adapter through the
 * abstract methods.
 */
package com.briravio.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AChooseContentDownload extends Activity implements AdapterView.OnItemClickListener {

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(getLayoutResId());
		
		// Without this flag only the copy entry would exist, so the activity finishes at once
		// instead of showing the list. No result is set in that case, so the caller receives
		// RESULT_CANCELED.
		boolean hasRemoteAccess = getIntent().getBooleanExtra("com.briravio.android.hasRemoteAccessToNativeContent", false); 
		
		ArrayList<Map<String, Object>> entries = new ArrayList<Map<String, Object>>();
		
		HashMap<String, Object> item1 = new HashMap<String, Object>();
		item1.put("title", getString(getFirstTitleResId()));
		item1.put("description", getString(getFirstDescriptionResId()));
		// The stored number becomes the result code. The values 1 and 2 stay clear of
		// RESULT_CANCELED (0) and RESULT_OK (-1).
		item1.put("result", new Integer(1));
		entries.add(item1);
		
		if (hasRemoteAccess) {
			HashMap<String, Object> item2 = new HashMap<String, Object>();
			item2.put("title", getString(getSecondTitleResId()));
			item2.put("description", getString(getSecondDescriptionResId()));
			item2.put("result", new Integer(2));
			entries.add(item2);

			ListView listView = (ListView)findViewById(getListViewResId());
			// The adapter binds the title and description keys of each map. The list and its click
			// listener are set up only when both choices exist.
			listView.setAdapter(createAdapter(entries, new String[] {"title", "description"}));	
			listView.setOnItemClickListener(this);
		}
		else {
			finish();
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is one of the maps built in onCreate, provided createAdapter keeps the given
		// maps as its items.
		HashMap<String, Object> map = (HashMap<String, Object>)parent.getItemAtPosition(position);
		// kind of first download: 1 = copy, 2 = remote
		final Integer result = (Integer)map.get("result");		
		boolean hasBackgroundDownload = getIntent().getBooleanExtra("com.briravio.android.hasBackgroundDownload", false);
		// only allow background download when downloading remotely
		if (hasBackgroundDownload && (result.intValue() == 2)) {
			// The Intent is final so that both dialog listeners can fill it. Each listener records
			// the answer under the backgroundDownload key, returns the chosen code and finishes.
			final Intent intent = new Intent();
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle(getTitleResId());
			alertDialogBuilder.setMessage(getMessageResId());
			alertDialogBuilder.setPositiveButton(getPositiveButtonResId(), new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {
		        intent.putExtra("com.briravio.android.backgroundDownload", true);
		        setResult(result.intValue(), intent);
		        finish();
			 }
			});
			alertDialogBuilder.setNegativeButton(getNegativeButtonResId(), new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int which) {
			    intent.putExtra("com.briravio.android.backgroundDownload", false);
			    setResult(result.intValue(), intent);
				finish();
			  }
			});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
		else {
			// The copy choice, and the remote choice when background download is not offered,
			// return only the code with no data Intent.
			setResult(result.intValue());
			finish();
		}
	}
	
	abstract public int getLayoutResId();
	abstract public int getFirstTitleResId();
	abstract public int getFirstDescriptionResId();
	abstract public int getSecondTitleResId();
	abstract public int getSecondDescriptionResId();
	abstract public int getListViewResId();
	abstract public int getTitleResId();
	abstract public int getMessageResId();
	abstract public int getPositiveButtonResId();
	abstract public int getNegativeButtonResId();
	
	abstract public SimpleAdapter createAdapter(List<? extends Map<String, ?>> data, String[] from);

}
