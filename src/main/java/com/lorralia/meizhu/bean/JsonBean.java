/*
 * Maps nested JSON, a province holding cities and each city holding area names, onto two levels of
 * types for a cascading picker.
 */
package com.lorralia.meizhu.bean;

import com.contrarywind.interfaces.IPickerViewData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One province of assets/province.json: its name and its cities, each city with its areas. The
 * province picker shows getPickerViewText.
 */
public class JsonBean implements IPickerViewData {
    /**
     * Has no annotation, so the JSON key must be exactly "name". It is the label the picker
     * displays.
     */
    private String name;
    /**
     * The JSON key is "city", not cityList. Without this annotation Gson would leave cityList
     * null.
     */
    @SerializedName("city")
    private List<CityBean> cityList;

    public List<CityBean> getCityList() {
        return cityList;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    /**
     * A static nested type distinct from com.lorralia.meizhu.bean.CityBean. Its areas are bare
     * strings, with no ids.
     */
    public static class CityBean {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
