/*
 * Screen for editing the user's profile: it loads the stored Profile, fills the gender radio
 * buttons, birth date picker and age label from it, and updates that Profile in memory as the user
 * changes them. The Profile is written back when Done is pressed and again in onPause, which also
 * passes age and gender to Analytics. A Debug object decides whether the debug-settings button is
 * shown and can intercept a picked date. onResume refreshes that button and the age label each
 * time the screen returns to the front, and two other buttons open a web settings page and the
 * debug screen.
 */
package com.tellalio.android.stresscheck.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tellalio.android.stresscheck.R;
import com.tellalio.android.stresscheck.commonCandidates.Analytics;
import com.tellalio.android.stresscheck.util.Debug;
import com.tellalio.android.stressmeter.api.example.Profile;

import java.util.Calendar;

public class ProfileSettings extends Activity {
	
	private RadioButton genderMale,genderFemale;
	private Button onlineSettings;
	private DatePicker birthDate;
	private Button done;
	private TextView ageLabel;
	private Button debugSettings;
	/**
	 * Birthday captured once in onCreate; the date callback writes this value back when the debug
	 * check accepts a date.
	 */
	private Calendar birth;
	private Debug debug;
	
	
	

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.preferences);
	    //connecting views...
	    this.genderMale=(RadioButton)this.findViewById(R.id.preferences_genderMale);
	    this.genderFemale=(RadioButton)this.findViewById(R.id.preferences_genderFemale);
	    this.onlineSettings=(Button)this.findViewById(R.id.preferences_online);
	    this.birthDate=(DatePicker)this.findViewById(R.id.preferences_birthDate);
	    this.done=(Button)this.findViewById(R.id.preferences_done);
	    this.ageLabel=(TextView)this.findViewById(R.id.preferences_age);
	    this.debugSettings=(Button)this.findViewById(R.id.preferences_debug);
	    
	    profile=Profile.load(this.getApplicationContext());
	    this.debug=Debug.get(getApplicationContext());
	    
	    // These are set before the listeners below are attached, so the initial checks do not
	    // write back to the profile.
	    this.genderFemale.setChecked(this.profile.getGender()==Profile.GENDER_FEMALE);
	    this.genderMale.setChecked(this.profile.getGender()==Profile.GENDER_MALE);
	    
	    if (this.debug.getDebug())
	    	this.debugSettings.setVisibility(View.VISIBLE);	
	    	    
	    birth=profile.getBirthday();		
	    
	    // DatePicker and Calendar both count months from 0, so the Calendar fields pass straight
	    // in and the callback's month goes straight back into Calendar.set.
	    this.birthDate.init(birth.get(Calendar.YEAR), birth.get(Calendar.MONTH), birth.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// A date accepted by checkDate turns the debug flag on and stores the birthday
				// loaded in onCreate again, leaving the age label as it was; any other date turns
				// the flag off and becomes the new birthday.
				if (debug.checkDate(year, monthOfYear, dayOfMonth)){
					ProfileSettings.this.debug.setDebugFlag(true);					
				    profile.setBirthDay(birth.getTimeInMillis());
				} else{
					ProfileSettings.this.debug.setDebugFlag(false);
				
					Calendar cal=Calendar.getInstance();
					// set keeps the current time of day from getInstance. Age only compares dates,
					// so that part has no effect on it.
					cal.set(year, monthOfYear, dayOfMonth);	    
				    profile.setBirthDay(cal.getTimeInMillis());
				    // setBirthDay recomputes the age in whole years, e.g. a year difference of 30
				    // with this year's birthday month still ahead gives 29.
				    ProfileSettings.this.ageLabel.setText(String.valueOf(profile.getAge()));
				}
			}
		});
	    
	    this.genderFemale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the newly checked button acts; an uncheck event is ignored, so it cannot
				// overwrite the gender just set by the other button.
				if (isChecked)
					profile.setGender(Profile.GENDER_FEMALE);
				
			}
		});
	    
	    this.genderMale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					profile.setGender(Profile.GENDER_MALE);
				
			}
		});	    
	    
	    this.onlineSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent onlineSettings=new Intent(ProfileSettings.this,FullScreenWebView.class);
				onlineSettings.putExtra("url", debug.resolve("https://settings-host.example/settings/mobileui"));
				startActivity(onlineSettings);							
			}
		});
	    
	    this.done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Saved before finish; onPause saves the same values again as the activity leaves.
				profile.save(getApplicationContext());
				finish();
				
			}
		});
	    
	    this.debugSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ProfileSettings.this, DebugSettings.class));
			}
		});
	    
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rechecked on every return so the button follows the current flag, which onCreate only
		// uses to make it visible.
		if (debug.getDebug())
			this.debugSettings.setVisibility(View.VISIBLE);
		else
			this.debugSettings.setVisibility(View.GONE);
		// The age label is first filled here, since onResume always follows onCreate.
		ageLabel.setText(String.valueOf(profile.getAge()));
	}

	/**
	 * Loaded in onCreate and shared by all listeners and lifecycle methods above; changes stay in
	 * memory until save is called.
	 */
	private Profile profile;

	@Override
	protected void onPause() {
		profile.save(getApplicationContext());
		// Reported after every save on pause, so Analytics gets the values just stored.
		Analytics.setAge(profile.getAge());
		Analytics.setGender(profile.getGender());
		super.onPause();
	}
}
