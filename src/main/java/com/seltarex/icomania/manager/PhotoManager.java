/*
 * Loads the icon catalog from a language-specific JSON asset and keeps the solved icon ids as a
 * JSON array in solved.txt in the app's private files directory. The constructor loads only the
 * solved ids. importPhotos must run before any lookup, because the catalog list is empty until
 * then. Random selection walks pools from 1 up to GameState.getLastPoolId, which importPhotos sets
 * from the loaded catalog.
 */
package com.seltarex.icomania.manager;

import android.content.Context;

import com.seltarex.icomania.Icomania;
import com.seltarex.icomania.entity.BannedIcons;
import com.seltarex.icomania.entity.GameState;
import com.seltarex.icomania.entity.Icon;
import com.seltarex.logging.GLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PhotoManager {
	private ArrayList<Icon> photos;
	private ArrayList<Integer> solvedPhotoIds;
	private Gson gson;
	protected final String tag = getClass().getSimpleName();
	
	private static final String FILENAME_SOLVED = "solved.txt";
	private Context appContext;
	
	public PhotoManager(Context c){
		this.gson =  new Gson();
		this.appContext = c.getApplicationContext();
		
		loadSolvedPhotoIds();
	}

	
	private void loadSolvedPhotoIds(){
		// look if file exists ...
		File f = new File(appContext.getFilesDir().getAbsolutePath() + "/" + FILENAME_SOLVED);
		GLog.v(tag, "fileExists: " + f.exists());
		// First run: starts with an empty list and immediately writes it, so the file holds an
		// empty JSON array from then on.
		if (!f.exists()){
			// ... and create it if it does not exist
			solvedPhotoIds = new ArrayList<Integer>();
			try {
				f = new File(appContext.getFilesDir().getAbsolutePath() + "/" + FILENAME_SOLVED);
				f.createNewFile();
			} catch (IOException e) {
				GLog.e(tag, "", e);
			}
			// save accordingly
			saveSolvedPhotoIds();
		} else {
			// if it does exist load its content
			try {
				FileInputStream fis = appContext.openFileInput(FILENAME_SOLVED);
				String solvedIds = read(fis);
				GLog.v(tag, "isEmtpy: " + solvedIds.equalsIgnoreCase(""));
				// The Gson TypeToken keeps the generic element type, so the JSON array becomes a
				// list of Integer ids.
				solvedPhotoIds = gson.fromJson(solvedIds, new TypeToken<List<Integer>>(){}.getType());
				GLog.v(tag, "solvedPhotoIds size: " + solvedPhotoIds.size());
			} catch (FileNotFoundException e) {
				GLog.e(tag, "", e);
			}				
		}	
	}
	
	private void saveSolvedPhotoIds(){
		try {
			// MODE_PRIVATE overwrites the whole file, so each save writes the complete current
			// list.
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(appContext.openFileOutput(FILENAME_SOLVED, Context.MODE_PRIVATE)));
			bw.write(gson.toJson(solvedPhotoIds, new TypeToken<List<Integer>>(){}.getType()));
			bw.close();
		} catch (FileNotFoundException e) {
			GLog.e(tag, "", e);
		} catch (IOException e) {
			GLog.e(tag, "", e);
		}	
	}
	
	/**
	 * Joins all lines without line breaks, which JSON parsing tolerates. Returns null if reading
	 * fails.
	 */
	private String read(InputStream in){
		String s = null;
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(in));	  
			StringBuilder sb = new StringBuilder();
			
			while ((s = br.readLine()) != null){
				sb.append(s);
			}
			br.close();
			s = sb.toString();
		} catch (IOException e) {
			GLog.e(tag, "", e);
			s = null;
		}
		return s;
	}
	
	/**
	 * Tries "icomania_<language>.json" and falls back to the English asset when that open fails.
	 * Returns the language actually loaded; for example, a language with no asset returns "en".
	 */
	public String importPhotos(){
		Gson gson = new Gson();
		InputStream in = null;
		String photoLanguage = Icomania.getLanguage();

		try {
			String fileName = "icomania_" + photoLanguage + ".json";			
			String defaultFileName = "icomania_en.json";
			try {
				in = appContext.getAssets().open(fileName);
			} catch (IOException e) {
				photoLanguage = "en";
				in = appContext.getAssets().open(defaultFileName);
			}
			String jsonStr = read(in); 
			// Replaces the whole catalog on each call, and banned icons are removed again below.
			photos = gson.fromJson(jsonStr, new TypeToken<List<Icon>>(){}.getType());
			
			removeBannedIcons();
			
			// Runs after banned icons are removed, so the last pool id reflects the list that
			// selection will walk.
			GameState.initLastPoolId(photos);
			
		} catch (IOException e) {
			GLog.e(tag, "", e);
		}
		return photoLanguage;
	}

	private void removeBannedIcons() {
		BannedIcons bannedIcons = Icomania.getBannedIcons();
		if (bannedIcons != null) {
			photos.removeAll(bannedIcons.getBannedIds());
		}
	}
	
	public boolean hasUnsolvedPhoto(){
		// TODO: cooler code
		return (photos.size() > solvedPhotoIds.size());
		
	}
	
	/**
	 * Returns an icon from the first pool in ascending order that has any unsolved icon. If all
	 * pools from 1 to the last id are exhausted, it returns null.
	 */
	public Icon getRandomPhotoFromFirstPoolWithUnsolvedPhotos() {
		Icon p = null;
		int firstPoolId = 1;
		int lastPoolId = GameState.getLastPoolId();
		// for each pool starting with the lowest pool id ...

		for (int i = firstPoolId; i <= lastPoolId; i++) {
			//if photo found exit loop or return it if no photo was found and the loop
			// is still continuing
			p = getUnsolvedRandomPhoto(i);

			if (p != null){
				break;
			}
		}
	
		return p;
	}
	
	private Icon getUnsolvedRandomPhoto(int poolId){
		// TODO: performanter
		ArrayList<Icon> sortedPhotos = new ArrayList<Icon>(); // puffer for current pool
		Icon p;

		// fill puffer with photos of the same pool
		for (int i = 0; i < photos.size(); i++) {
			p = photos.get(i);
			// Both the pool match and the solved check are linear scans, so each call costs
			// roughly catalog size times solved count.
			if (p.getPoolId() == poolId && !solvedPhotoIds.contains(p.getId())) {
				sortedPhotos.add(p);
			}
		}
		
		if (sortedPhotos.size() == 0){ // no unsolved photo in current pool
			return null; // TODO: return exception here
		}
		
		// select unsolved photo from puffer randomly
		Random r = new Random();
		// Uniform pick among the pool's unsolved icons; the list is non-empty here.
		return sortedPhotos.get(r.nextInt(sortedPhotos.size()));
	}
	
	/**
	 * Linear search by id. A null result tells GameStateManager that the stored current id is
	 * stale.
	 */
	public Icon getPhoto(int photoId){
		for (Icon p : photos){
			if (p.getId() == photoId){
				return p;
			}
		}
		return null;
	}
	
	public void markPhotoAsSolved(int photoId){
		// Appends and saves at once, so a solve survives a restart right away.
		solvedPhotoIds.add(Integer.valueOf(photoId));
		saveSolvedPhotoIds();
	}
	
	public void setContext(Context c){
		// Stores the given context as is, not its application context.
		this.appContext = c;
	}
}
