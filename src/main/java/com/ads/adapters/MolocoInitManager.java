/*
 * Initializes the Moloco SDK through the BaseInitManager flow from a lazily created process-wide
 * singleton. initPlatforSDK passes the inherited FIRSTID and a MediationInfo to Moloco.initialize.
 * A SUCCESS status goes to OnInitSuccess, and any other status goes to OnInitFaile with its
 * description.
 */
package com.ads.adapters;

import android.content.Context;

import androidx.annotation.NonNull;

import com.moloco.sdk.publisher.Initialization;
import com.moloco.sdk.publisher.MediationInfo;
import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.publisher.MolocoInitStatus;
import com.moloco.sdk.publisher.MolocoInitializationListener;
import com.moloco.sdk.publisher.init.MolocoInitParams;

public class MolocoInitManager extends BaseInitManager{
	/**
	 * volatile, so the double-checked lock in getInstance publishes a fully built instance.
	 */
	private static volatile MolocoInitManager instance = null;

	private MediationInfo mediationInfo = null;

	private MolocoInitManager(){
		super();
		TAG = "MolocoInitManager ";
	}

	public static MolocoInitManager getInstance(){
		if(instance == null){
			synchronized (MolocoInitManager.class) {
				if(instance == null) {
					instance = new MolocoInitManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Takes effect only if called before initPlatforSDK; if no MediationInfo has been set by then,
	 * one with an empty name is used.
	 */
	public void setMediationInfo(MediationInfo mediationInfo) {
		this.mediationInfo = mediationInfo;
	}

	@Override
	public void initPlatforSDK(Context context) {
		if(mediationInfo == null){
			mediationInfo = new MediationInfo("");
		}
		Moloco.initialize(new MolocoInitParams(context, FIRSTID,
						mediationInfo),
				new MolocoInitializationListener() {
					@Override
					public void onMolocoInitializationStatus(@NonNull MolocoInitStatus status) {
						if (status.getInitialization() == Initialization.SUCCESS) {
							OnInitSuccess(status);
						} else {
							OnInitFaile(status.getDescription());
						}
					}
				});
	}


}
