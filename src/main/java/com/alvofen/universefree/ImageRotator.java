package com.alvofen.universefree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class ImageRotator {
	
	private static final String [] labels;
	static {
		String [] encoded = {"", "", "", "", "", "", "", ""};
		labels = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
		    char [] temp = encoded[n].toCharArray();
		    for (int index = 0; index < temp.length; index++) {
		        temp[index]^=(index%5==0?10:index%5==1?89:index%5==2?10:index%5==3?53:8);
		    }
		    labels[n] = new String(temp).intern();
		}
	}
	
	private double elapsed;
	private double growthRate;
	private double threshold;
	private boolean enabled;
	private int intervalMs;
	private HashMap<String, Long> intervals;
	private Random random;
	private ArrayList<String> playlist;
	private ArrayList<String> candidates;
	private String [] names;
	
	private String current;
	
	public ImageRotator() {
		enabled = true;     //auto rotation
		intervalMs = 10000;
		elapsed = 1;         //timer
		threshold = 1.5;  //timer threshold
		intervals = buildIntervals();
		setInterval(labels[0]);
		
		random = new Random(); 
		names = new String[3];
		for (int i = 0; i < names.length; i++) {
			names[i] = new StringBuilder(labels[2]).append(1 + i).toString();
		}
		playlist = new ArrayList<String>();
		resetPlaylist();
		candidates = new ArrayList<String>();
		current = labels[1];
		chooseNext();
	}
	
	//returns true when it is time to switch to the next image
	public boolean tick(double delta) {
		
		if (!enabled) {
			return false;
		}
		
		elapsed *= 1 + delta * growthRate;
		if (elapsed > threshold) {
			elapsed = 1;
			return true;
		}
		
		return false;
	}
	
	//choose the next image randomly from rotator list
	public boolean chooseNext() {
		//get the current playlist
		playlist = getPlaylist();
		
		//copy the current names into candidates
		//make a new copy so the current list is locked in place for the duration of this choosing
		
		candidates.clear();
		for (int i = 0; i < playlist.size(); i++) {
			candidates.add(playlist.get(i));	
		}
		
		//if there is only one in list, return it
		if (candidates.size() == 1) {
			current = playlist.get(0);
			return true;
		}
		
		//else try hard not to reuse the last one
		String last = current;
		
		if (candidates.contains(last)) {
			//try to eliminate the last one
			candidates.remove(last);
		}
		
		//choose a winner - this should exclude the last one presented
		int winner = random.nextInt(candidates.size());
		
		//store this as now showing
		current = candidates.get(winner);
		
		return true;
	}

	private ArrayList<String> buildPlaylist(boolean onlyselected) {
		
		playlist.clear();
		for (int i = 0; i < names.length; i++) {
			//make a copy of the names to work with
			playlist.add(names[i]);
		}
		
		return playlist;
	}
	
	public boolean setInterval(String keyName) {
		
		//look up the correct interval in milliseconds
		if (intervals.containsKey(keyName))
		{ intervalMs = intervals.get(keyName).intValue();
		}
		else {
			intervalMs=10000;
		}
		
		//calculate the growthRate needed to make the center timer reach threshold in that interval
		growthRate = Math.expm1(Math.log(threshold) / (intervalMs / 1000f)); 
		
		return true;
	}
	
	private HashMap<String,Long> buildIntervals() {
		
		intervals = new HashMap<String, Long>();
		intervals.clear();
		//load up the intervals hashmap
		    intervals.put(labels[6], 10000L);
		    intervals.put(labels[7], 30000L);
		    intervals.put(labels[4], 60000L);
		    intervals.put(labels[3], 300000L);
		    intervals.put(labels[5], 3600000L);

		
		return intervals;
	}

	public boolean resetPlaylist() {
		playlist = buildPlaylist(true);
		return true;
	}

	public ArrayList<String> getPlaylist() {
		return playlist;
	}

	public String getCurrent() {
		return current;
	}

	public double getGrowthRate() {
		return growthRate;
	}

	public long getInterval() {
		return intervalMs;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean setEnabled(boolean enabled) {
		this.enabled = enabled;
		return true;
	}

	public double getElapsed() {
		return elapsed;
	}
}
