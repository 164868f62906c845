/*
 * Wrapper holding district links in a list named resources, which starts empty rather than null.
 */
package com.selravan.plus360home.beans.dto;

import com.selravan.plus360home.beans.Link;

import java.util.ArrayList;
import java.util.List;

public class DistrictLinksResponse {
    private List<Link> resources = new ArrayList<>();

    public List<Link> getResources() {
        return resources;
    }
}
