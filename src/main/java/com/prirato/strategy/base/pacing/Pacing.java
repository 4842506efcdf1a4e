/*
 * Decides whether an ad placement, or a placement plus spot, is still inside its cool-down window,
 * reading last load and show times and configured intervals from the AdStatsStore singleton. Each
 * check tests the loading interval first and returns true right away if it holds; only then does
 * it test the showing interval. An interval of zero or less switches that check off. isInPacing is
 * the entry for an AdItem and applies the spot-level check.
 */
package com.prirato.strategy.base.pacing;

import android.content.Context;

import androidx.annotation.NonNull;

import com.prirato.strategy.base.ad4.AdItem;

public class Pacing {
	
	public static boolean isInPacing(@NonNull Context context, @NonNull AdItem adItem){
		// Uses the item's lower platform name as the spot, so the spot-level intervals and times
		// apply.
		return isSpotInPacing(context, adItem.getPlacement(), adItem.getLowerPlatformName());
	}
	
	//检查该广告位是否在加载和播放间隔内
	public static boolean isPlacementInPacing(@NonNull Context context, @NonNull String placement){
		
		long lastLoadTime = AdStatsStore.getInstance(context).getLastPlaceLoadTime(placement);
		long loadingInterval = AdStatsStore.getInstance(context).getConfigPlaceLoadingInterval(placement);
		long diff = System.currentTimeMillis() - lastLoadTime;
		boolean isLoadingInPacing = false;
		// Example: interval 30000 and last load 12000 ms ago gives diff 12000 < 30000, so in
		// pacing; at 45000 ms ago it is not. A last time later than the clock makes diff negative,
		// which also counts as in pacing.
		if(loadingInterval>0 && (diff < loadingInterval)){
			isLoadingInPacing = true;
		}
		
		DebugLog.log("AC.Pacing", placement + "#isPlacementInPacing isLoadingInPacing = " + isLoadingInPacing
				+ " loadingInterval = " + loadingInterval + " diffLoadDuration = " + diff);
		
		if (isLoadingInPacing) {
			return true;
		}
		
		long lastShowingTime = AdStatsStore.getInstance(context).getLastPlaceShowTime(placement);
		long showingInterval = AdStatsStore.getInstance(context).getConfigPlaceShowingInterval(placement);
		diff = System.currentTimeMillis() - lastShowingTime;
		boolean isHourlyInPacing = false;
		if(showingInterval > 0 && (System.currentTimeMillis() - lastShowingTime < showingInterval)){
			isHourlyInPacing = true;
		}
		
		DebugLog.log("AC.Pacing", placement + "#isPlacementInPacing isLoadingInPacing = false" +
				" isHourlyInPacing = " + isHourlyInPacing + " showingInterval = " + showingInterval
				+ " diffShowingDuration = " + diff);
		
		if (isHourlyInPacing) {
			return true;
		}
		
		return false;
	}
	
	public static boolean isSpotInPacing(@NonNull Context context, @NonNull String placement, @NonNull String spot){
		
		long lastLoadTime = AdStatsStore.getInstance(context).getLastSpotLoadTime(placement, spot);
		long loadingInterval = AdStatsStore.getInstance(context).getConfigSpotLoadingInterval(placement, spot);
		long diff = System.currentTimeMillis() - lastLoadTime;
		boolean isLoadingInPacing = false;
		if(loadingInterval>0 && (diff < loadingInterval)){
			isLoadingInPacing = true;
		}
		
		DebugLog.log("AC.Pacing",  placement + "_" + spot + "#isPlacementInPacing isLoadingInPacing = " + isLoadingInPacing
				+ " loadingInterval = " + loadingInterval + " diffDuration = " + diff);
		
		if (isLoadingInPacing) {
			return true;
		}
		
		// Reached only when the loading check failed; same rule with the spot's show time and
		// showing interval.
		long lastShowingTime = AdStatsStore.getInstance(context).getSpotLastShowTime(placement, spot);
		long showingInterval = AdStatsStore.getInstance(context).getConfigSpotShowingInterval(placement, spot);
		diff = System.currentTimeMillis() - lastShowingTime;
		boolean isHourlyInPacing = false;
		if(showingInterval > 0 && (diff < showingInterval)){
			isHourlyInPacing = true;
		}
		
		DebugLog.log("AC.Pacing",  placement + "_" + spot + "#isSpotInPacing isLoadingInPacing = false"
				+ " isHourlyInPacing = " + isHourlyInPacing + " showingInterval = " + showingInterval
				+ " diffShowingDuration = " + diff);
		
		if(isHourlyInPacing) {
			return true;
		}
		
		return false;
	}
}
