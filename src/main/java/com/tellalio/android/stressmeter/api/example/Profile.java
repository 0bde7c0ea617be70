package com.tellalio.android.stressmeter.api.example;

import android.content.Context;
import android.content.SharedPreferences;

import com.tellalio.android.stresscheck.util.Log;

import java.util.Calendar;
import java.util.Date;

public class Profile {

	private static final String LOG_TAG = "Profile";
	private static final String PREF = "profile";
	private static final String PREF_AGE = "profile_age";
	private static final String PREF_GENDER = "profile_gender";

	public void logAge() {
		Log.i(LOG_TAG, "age: " + age);
	}

	public void logGender() {
		Log.i(LOG_TAG, "gender: " + gender);
	}

	public void logStressLevel() {
		Log.i(LOG_TAG, "stressLevel: " + stressLevel);
	}
	public void logProgress() {
		Log.i(LOG_TAG, "progress: " + progress);
	}

	public static final int GENDER_MALE = 0;
	public static final int GENDER_FEMALE = 1;

	int age;
	int gender;
	int progress;

	public void setAge(int age) {
		this.age = age;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setStressLevel(int stressLevel) {
		this.stressLevel = stressLevel;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}

	int stressLevel;

	/**
	 * @return age in years
	 */
	public int getAge() {
		return age;
	}
	
	/**
	 * Birth time in milliseconds since the epoch; 0 means not set.
	 */
	long birthDate;
	
	public Calendar getBirthday(){
		Calendar cal=Calendar.getInstance();
		cal.setTimeInMillis(birthDate);
		// With no birth date, fall back to one day before now.
		if (birthDate==0){
			cal.setTimeInMillis(System.currentTimeMillis());
			cal.add(Calendar.DATE, -1);			
		}
		return cal;		
	}

	/**
	 * @return gender GENDER_MALE or GENDER_FEMALE
	 */
	public int getGender() {
		return gender;
	}

	/**
	 * Sets the Birth Day for the profile
	 * @param date birth date in milliseconds
	 * @return  age in years
	 */
	public int setBirthDay(long date){
		this.birthDate=date;
		Date birth=new Date(date);
		Date now=new Date(System.currentTimeMillis());
		// Whole years: one less while this year's birthday is still to come. The 1900 offset in
		// getYear cancels out.
		int years=now.getYear()-birth.getYear();
		if (now.getMonth()<birth.getMonth()
				|| now.getMonth()==birth.getMonth() && now.getDate()<birth.getDate()){
			years--;
		}
		setAge(years);
		return getAge();
	}

	/**
	 * Save profile to Android's SharedPreferences. The method writes data to the following file:
	 * /data/data/&lt;package-name&gt;/shared_prefs/profile.xml
	 * @param cntx Context to be used during profile storing
	 * @return always true
	 */
	public boolean save(Context cntx) {
		SharedPreferences.Editor prefEdit = cntx.getSharedPreferences(PREF,
				Context.MODE_APPEND).edit();
		// Key PREF_AGE holds the birth date in milliseconds, not the age.
		prefEdit.putLong(PREF_AGE, birthDate);
		prefEdit.putInt(PREF_GENDER, gender);
		// commit writes synchronously, but its result is not checked, so the return value is
		// always true.
		prefEdit.commit();

		return true;
	}
	/**
	 * Load stored profile. If there are no stored settings the birth date is set to now
	 * and the gender to male.
	 * @param cntx Context to be used during read from settings or to get Android SharedPreferences
	 * @return Profile to hold user age and gender
	 */
	public static Profile load(Context cntx) {
		
		Profile p = new Profile();
		SharedPreferences pref;
		pref = cntx.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		
		if (cntx != null && pref != null) {
			// A missing date defaults to now, so a new profile has age 0.
			p.setBirthDay(pref.getLong(PREF_AGE, System.currentTimeMillis()));
			p.setGender(pref.getInt(PREF_GENDER, GENDER_MALE));
		}
		return p;
	}

}
