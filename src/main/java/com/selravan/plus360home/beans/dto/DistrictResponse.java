/*
 * Wrapper for a list of District objects, which stays empty rather than null until it is filled.
 */
package com.selravan.plus360home.beans.dto;

import com.selravan.plus360home.beans.District;

import java.util.ArrayList;
import java.util.List;

public class DistrictResponse {
    private List<District> districts = new ArrayList<>();

    public List<District> getDistricts() {
        return districts;
    }
}
