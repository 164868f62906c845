package com.selravan.plus360home.facades;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.selravan.plus360home.HomeApplication;
import com.selravan.plus360home.beans.District;
import com.selravan.plus360home.beans.dto.DistrictResponse;
import com.selravan.plus360home.database.app.DistrictDao;
import com.selravan.plus360home.exceptions.NoResultsException;
import com.selravan.plus360home.facades.preferences.AppPreferenceFacade;
import com.selravan.plus360home.rest.DistrictRestAdapter;

import java.util.Collections;
import java.util.List;

/**
 * Member of the service layer that provides business logic about districts.
 * 
 * The implementation will reference the CRUD layer to store information in the local database.
 */
@Singleton
public class DistrictFacade {

	private AppPreferenceFacade appPreferenceFacade;
	private DistrictDao districtDao;
	private DistrictRestAdapter districtRestAdapter;
	private HomeApplication application;

	/**
	 * Limit for findRecentDistricts; its doc comment states 5 and must follow this value.
	 */
	public static final int MAX_RECENT_DISTRICTS = 5;

	
	@Inject
	public DistrictFacade(AppPreferenceFacade appPreferenceFacade, DistrictDao districtDao, DistrictRestAdapter districtRestAdapter, HomeApplication application) {
		this.appPreferenceFacade = appPreferenceFacade;
		this.districtDao = districtDao;
		this.districtRestAdapter = districtRestAdapter;
		this.application = application;
	}
	
	
	/**
	 * Provides access to the districtId that is currently in use.
	 */
	public String getCurrentDistrictId() {
		return appPreferenceFacade.getDistrictId();
	}
	

	/**
	 * Returns the 5 most recently selected districts.
	 */
	public List<District> findRecentDistricts() {
		return districtDao.findRecentDistricts(MAX_RECENT_DISTRICTS);
	}
	
	
	/**
	 * Returns the districts found remotely by name and state, or an empty list if there are no results.
	 */
	public List<District> findDistrictsByName(String state, String name) {
		try {
			DistrictResponse response = districtRestAdapter.findDistrictsByName(state, name);
			return response.getDistricts();
		} catch (NoResultsException e) {
			return Collections.emptyList();
		}
	}
	
	
	/**
	 * Returns the districts found remotely by location, or an empty list if there are no results.
	 */
	public List<District> findDistrictsByLocation(double latitude, double longitude) {
		try {
			DistrictResponse response = districtRestAdapter.findDistrictsByLocation(latitude, longitude);
			return response.getDistricts();
		} catch (NoResultsException e) {
			return Collections.emptyList();
		}
	}

	
	/**
	 * Returns the districts found remotely by zip code, or an empty list if there are no results.
	 */
	public List<District> findDistrictsByZipCode(String zipCode) {
		try {
			DistrictResponse response = districtRestAdapter.findDistrictsByZipCode(zipCode);
			return response.getDistricts();
		} catch (NoResultsException e) {
			return Collections.emptyList();
		}
	}

	
	/**
	 * Returns the first district found remotely for the given id, or null if there is none.
	 */
	public District findDistrictById(String districtId) {
		try {
			DistrictResponse response = districtRestAdapter.findDistrictById(districtId);
			// Guards both a null response and an empty list; any districts after the first are
			// ignored.
			if (response != null && !response.getDistricts().isEmpty()) {
				return response.getDistricts().get(0);
				}
		} catch (NoResultsException e) {
			// continue
		}
		return null;
	}

	
	/**
	 * Configures the application for data retrieval for a given district.  This will be called upon
	 * the user selecting a given district.
	 */
	public void configureApplicationForDistrict(District district) {
		// A known district keeps its stored fields except name and data URL and gets a fresh
		// selection timestamp; an unknown one is inserted as given.
		District dbDistrict = districtDao.getDistrict(district.getDistrictId());
		if (dbDistrict != null) {
			dbDistrict.setName(district.getName());
			dbDistrict.setDataUrl(district.getDataUrl());
			districtDao.updateDistrict(dbDistrict, true);
		} else {
			districtDao.createDistrict(district);
		}
		appPreferenceFacade.setDistrictId(district.getDistrictId());
		appPreferenceFacade.setDistrictName(district.getName());
		appPreferenceFacade.setHacEndpoint(district.getDataUrl());
		// Set whenever a district is configured; clearDistrict never resets it.
		appPreferenceFacade.setHasRecentDistricts(true);
		// Kept last, after setHacEndpoint has stored the district's data URL.
		application.updateRestClientEndpoint();
	}
	
	
	/**
	 * Clears the district configuration from the application.
	 */
	public void clearDistrict() {
		// Only the id and endpoint are cleared; the district name preference and the stored
		// database row remain.
		appPreferenceFacade.setDistrictId(null);
		appPreferenceFacade.setHacEndpoint(null);
	}

}
