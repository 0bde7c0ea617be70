/*
 * Screen for viewing and editing debug overrides held by the Debug object: three page addresses, a
 * domain, the URL schema, a timeout switch and an overlay switch. The fields are filled from Debug
 * on creation and again whenever the domain checkbox changes. The overlay and domain switches
 * write to Debug at once, while the addresses, domain, schema and timeout are written only when
 * the back key is released. Reset buttons only change the text fields, so a reset takes effect on
 * that same back press.
 */
package com.tellalio.android.stresscheck.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.tellalio.android.stresscheck.R;
import com.tellalio.android.stresscheck.util.Debug;

public class DebugSettings extends Activity{
	
	private CheckBox domainEnabled;
	private EditText domain;
	private EditText onlineSettingsUrl;
	private EditText measuringUrl;
	private EditText resultUrl;
	private Button onlineSettingsUrlReset;
	private Button measuringUrlReset;
	private Button resultUrlReset;
	private Button turnOff;
	private ToggleButton timeout;
	private ToggleButton overlay;
	private Spinner schema;
	
	private Debug debug;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.debug_settings);
		
		domain = (EditText) findViewById(R.id.debug_domain);
		onlineSettingsUrl = (EditText) findViewById(R.id.debug_url_onlineSettings);
		measuringUrl = (EditText) findViewById(R.id.debug_url_measuring);
		resultUrl = (EditText) findViewById(R.id.debug_url_result);
		onlineSettingsUrlReset = (Button) findViewById(R.id.debug_url_onlineSettings_reset);
		measuringUrlReset = (Button) findViewById(R.id.debug_url_measuring_reset);
		resultUrlReset = (Button) findViewById(R.id.debug_url_result_reset);
		turnOff = (Button) findViewById(R.id.debug_off);
		domainEnabled = (CheckBox) findViewById(R.id.debug_domain_enable);
		schema = (Spinner) findViewById(R.id.debug_schema);
		timeout = (ToggleButton) findViewById(R.id.debug_timeout);
		overlay = (ToggleButton) findViewById(R.id.debug_overlay);
		
		debug = Debug.get(getApplicationContext());
		
		onlineSettingsUrl.setSelectAllOnFocus(true);
		measuringUrl.setSelectAllOnFocus(true);
		resultUrl.setSelectAllOnFocus(true);
		
		// Runs before the checkbox listener is attached, so setting the checkbox here does not
		// write the value back to Debug.
		load();
		
		// Spinner position 0 stands for http; any other stored schema selects position 1.
		if(debug.getSchema().equals("http")){
			schema.setSelection(0);
		}else{
			schema.setSelection(1);
		}
		
		onlineSettingsUrlReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onlineSettingsUrl.setText("https://settings-host.example/settings/mobileui");
			}
		});
		
		measuringUrlReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				measuringUrl.setText("file:///android_asset/html5bundle/measureInfo.html");
			}
		});
		
		resultUrlReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resultUrl.setText("file:///android_asset/html5bundle/result.html");
			}
		});
		
		turnOff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				debug.setDebugFlag(false);
				// finish does not pass through onKeyUp, so edits made on this screen are not saved
				// when debugging is turned off.
				finish();
			}
		});
		
		domainEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				debug.setDomainEnabled(isChecked);
				// Refills the fields so they show what Debug resolves after domain use is
				// switched.
				load();
			}
		});
		overlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				debug.setOverlay(isChecked);
			}
		});
		
		timeout.setChecked(debug.getTimeout());
		overlay.setChecked(debug.getOverlay());
	}

	/**
	 * Fills each address field with Debug.resolve of its default address, and the domain field and
	 * checkbox with the stored values.
	 */
	private void load(){
		onlineSettingsUrl.setText(debug.resolve("https://settings-host.example/settings/mobileui"));
		measuringUrl.setText(debug.resolve("file:///android_asset/html5bundle/measureInfo.html"));
		resultUrl.setText(debug.resolve("file:///android_asset/html5bundle/result.html"));
		domain.setText(debug.getDomain());
		
		domainEnabled.setChecked(debug.getDomainState());
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Everything is saved before the superclass handles the back key, since that handling
			// can close the screen.
			debug.setTimeout(timeout.isChecked());
			
			String onlineSettings = onlineSettingsUrl.getText().toString();
			String measuring = measuringUrl.getText().toString();
			String result = resultUrl.getText().toString();
			String domainLoc = domain.getText().toString();
			String schemaTyp = (String) schema.getSelectedItem();
			
			// Text of length 0 or 1 is skipped, so clearing a field keeps the stored override
			// rather than removing it.
			if(onlineSettings.length()>1){
				debug.override("https://settings-host.example/settings/mobileui", onlineSettings);
			}
			
			if(measuring.length()>1){
				debug.override("file:///android_asset/html5bundle/measureInfo.html", measuring);
			}
			
			if(result.length()>1){
				debug.override("file:///android_asset/html5bundle/result.html", result);
			}
			if(domainLoc.length()>1){
				debug.setDomain(domainLoc);
			}
			debug.setSchema(schemaTyp);
		}
		return super.onKeyUp(keyCode, event);
	}
}
