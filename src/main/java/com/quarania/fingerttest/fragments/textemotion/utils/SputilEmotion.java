/*
 * Reads and writes flags and settings for the emotion screens in a single private
 * SharedPreferences file named by SP_FILE_NAME. Each setter writes one key through commit, so it
 * blocks until the value is on disk and returns whether the write succeeded. Each getter reads
 * that key and supplies its own default when the key is missing: true for the first-run flags and
 * the album flags, 10 for both speeds, and 0 for the preview status. The first-run flags can only
 * be turned off here, and nothing resets them.
 */
package com.quarania.fingerttest.fragments.textemotion.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SputilEmotion {

	/**
	 * Changing the file name or any key makes values already stored unreachable, so every getter
	 * goes back to its default.
	 */
	public static final String SP_FILE_NAME = "SP_FILE_NAME_EMotion";
	
	public static final String IS_FIRST="IS_FIRST";
	public static final String IS_FIRST_Shake="IS_FIRST_Shake";
	public static final String shake_speed="shake_speed";
	public static final String album_status="album_status";
	public static final String emotion_preview_status="emotion_preview_status";
	public static final String emotion_preview_gif_speed="emotion_preview_gif_speed";
	public static final String album_status_of_text_emotion="album_status_of_text_emotion";
	
	public static boolean isFirstInEmotion(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		// Stays true until setFirstInEmotion has committed false.
		return preferences.getBoolean(IS_FIRST, true);//默认为true
	}
	public static boolean setFirstInEmotion(Context context) {
		Editor editor= context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE).edit();
		return editor.putBoolean(IS_FIRST, false).commit();
	}
	
	
	public static boolean isFirstInShake(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		return preferences.getBoolean(IS_FIRST_Shake, true);//默认为true
	}
	/**
	 * Mirrors setFirstInEmotion but for the shake first-run key.
	 */
	public static boolean setisFirstInShake(Context context) {
		Editor editor= context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE).edit();
		return editor.putBoolean(IS_FIRST_Shake, false).commit();
	}
	
	/**
	 * No range check is made, so any int is stored as it is.
	 */
	public static boolean setSpeed(Context context,int speed){
		Editor editor= context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE).edit();
		return editor.putInt(shake_speed, speed).commit();
	}
	public static int getSpeed(Context context){
		return context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE)
				.getInt(shake_speed, 10);//默认为10
	}
	
	
	public static boolean setAlbumStatus(Context context,boolean value){
		Editor editor= context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE).edit();
		return editor.putBoolean(album_status, value).commit();
	}
	public static boolean getAlbumStatus(Context context){
		return context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE)
				.getBoolean(album_status, true);
	}
	
	
	/**
	 * The stored int is kept as given, and only the default of 0 is defined here.
	 */
	public static int  getEmotionPrevieStatus(Context context){
		return context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE)
				.getInt(emotion_preview_status, 0);
	}
	public static boolean setEmotionPrevieStatus(Context context,int value){
		Editor editor= context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE).edit();
		return editor.putInt(emotion_preview_status,value).commit();
	}
	
	
	/**
	 * Has the same default of 10 as getSpeed, but it is stored under its own key.
	 */
	public static int  getEmotionPrevieGifSpeed(Context context){
		return context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE)
				.getInt(emotion_preview_gif_speed, 10);
	}
	public static boolean setEmotionPrevieGifSpeed(Context context,int value){
		Editor editor= context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE).edit();
		return editor.putInt(emotion_preview_gif_speed,value).commit();
	}
	
	public static boolean setAlbumStatusOfTextEmotion(Context context,boolean value){
		Editor editor= context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE).edit();
		return editor.putBoolean(album_status_of_text_emotion,value).commit();
	}
	/**
	 * Kept apart from album_status, so the two album flags can differ.
	 */
	public static boolean getAlbumStatusOfTextEmotion(Context context){
		return context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE).
				getBoolean(album_status_of_text_emotion, true);
	}
}
