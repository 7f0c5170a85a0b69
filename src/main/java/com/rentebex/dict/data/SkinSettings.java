/*
 * Holds the resource IDs for the chosen UI skin and keeps the skin number and night mode in
 * SharedPreferences. applySkin maps a skin number to drawable and color IDs, derives night mode
 * from it and saves both. loadPreferences restores only skinId, night mode and background, so the
 * other resource fields stay 0 until applySkin runs. toggleNightMode switches the background and
 * the stored flag directly.
 */
package com.rentebex.dict.data;

import android.content.SharedPreferences;

import cc.mdkv.vkmsd.R;

public class SkinSettings
{

	/**
	 * Set to list_divider_7 for skin 7 and list_divider_13 for every other skin, independently of
	 * resourcesForSkin.
	 */
	public int listDividerRes;
	public int levelDrawableRes;
	public int buttonBackgroundRes;
	public int dividerColorRes;
	private int backgroundRes;
	public int skinId;
	private boolean nightMode;
	
	public final int getBackgroundRes() {
		return backgroundRes;
	}
	
	/**
	 * Fills every resource field for the skin and commits the skin and night flag.
	 */
	public void applySkin(int skinId,SharedPreferences preferences)
	{
		
		this.skinId = skinId; 

		int[] res = resourcesForSkin(skinId);
		
		
		listDividerRes =  skinId==7? R.color.list_divider_7: R.color.list_divider_13;
		levelDrawableRes =  res[0]  ;
		buttonBackgroundRes =  res[1]  ;
		dividerColorRes =  res[2]  ;

		// skin 7 is the night skin
		nightMode = skinId==7;
		backgroundRes =   nightMode?R.color.nightbackground:R.color.white ;
		
		// Saving here means that choosing any skin other than 7 also stores night mode as off.
		savePreferences(preferences);
	}
	
	public void loadPreferences(SharedPreferences preferences)
	{
		// With nothing stored, skin 0 is used, which resourcesForSkin treats as skin 1.
		skinId = preferences.getInt("skinId", 0);
		nightMode = preferences.getBoolean("mode_night", false);
		backgroundRes = nightMode?R.color.nightbackground:R.color.white;
	}
	
	/**
	 * Returns {level drawable, button selector, divider color}; skins 0, 1 and any number outside
	 * 2-12 fall to the skin 1 set.
	 */
	public int[] resourcesForSkin(int skinId)
	{
		int[] res = new int[3];
		switch (skinId) {
		case 2:
			res[0] = R.drawable.level_2;
			res[1] = R.drawable.setting_ibtn_bg_selector_2;
			res[2] = R.color.list_divider_2;
			break;
		case 3:
			res[0] = R.drawable.level_3;
			res[1] = R.drawable.setting_ibtn_bg_selector_3;
			res[2] = R.color.list_divider_3;
			break;
		case 4:
			res[0] = R.drawable.level_4;
			res[1] = R.drawable.setting_ibtn_bg_selector_4;
			res[2] = R.color.list_divider_4;
			break;
		case 5:
			res[0] = R.drawable.level_5;
			res[1] = R.drawable.setting_ibtn_bg_selector_5;
			res[2] = R.color.list_divider_5;
			break;
		case 6:
			res[0] = R.drawable.level_6;
			res[1] = R.drawable.setting_ibtn_bg_selector_6;
			res[2] = R.color.list_divider_6;
			break;
		case 7:
			res[0] = R.drawable.level_7;
			res[1] = R.drawable.setting_ibtn_bg_selector_7;
			res[2] = R.color.list_divider_7;
			break;
		case 8:
			res[0] = R.drawable.level_8;
			res[1] = R.drawable.setting_ibtn_bg_selector_8;
			res[2] = R.color.list_divider_8;
			break;
		case 9:
			res[0] = R.drawable.level_9;
			res[1] = R.drawable.setting_ibtn_bg_selector_9;
			res[2] = R.color.list_divider_9;
			break;
		case 10:
			res[0] = R.drawable.level_10;
			res[1] = R.drawable.setting_ibtn_bg_selector_10;
			res[2] = R.color.list_divider_10;
			break;
		case 11:
			res[0] = R.drawable.level_11;
			res[1] = R.drawable.setting_ibtn_bg_selector_11;
			res[2] = R.color.list_divider_11;
			break;
		case 12:
			res[0] = R.drawable.level_12;
			res[1] = R.drawable.setting_ibtn_bg_selector_12;
			res[2] = R.color.list_divider_12;
			break;

		default:
			res[0] = R.drawable.level_1;
			res[1] = R.drawable.setting_ibtn_bg_selector_1;
			res[2] = R.color.list_divider_1;
			break;
		}
		return res;
	}
	
	public void savePreferences(SharedPreferences preferences)
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("skinId", skinId);
		editor.putBoolean("mode_night", this.nightMode);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	public boolean isNightMode() {
		return nightMode;
	}
	
	public int getDividerColor()
	{
		// In night mode this returns one fixed color whatever the skin.
		return this.nightMode ? R.color.listdividercolor : dividerColorRes;
	}
	
	/**
	 * Decides from backgroundRes alone: white becomes gray and stores night on, anything else
	 * becomes white and stores night off, so after applySkin(7) the first toggle goes to white;
	 * the nightMode field is left unchanged.
	 */
	public void toggleNightMode(SharedPreferences preferences)
	{
		SharedPreferences.Editor editor = preferences.edit();
		if (this.backgroundRes==R.color.white) {
			this.backgroundRes = R.color.gray;
			editor.putBoolean("mode_night", true);
		} else {
			this.backgroundRes = R.color.white;
			editor.putBoolean("mode_night", false);
		}
		editor.commit();
	}
}
