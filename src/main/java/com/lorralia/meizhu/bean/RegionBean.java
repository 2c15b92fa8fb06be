/*
 * Reuses RoleTypeBean.DataDTO as its entry type, so each region carries key, value and roleTypeId.
 * Changing that DTO changes how regions are read too.
 */
package com.lorralia.meizhu.bean;

import java.util.List;

/**
 * Reply of the region list. Callers read the entries as RoleTypeBean.DataDTO.
 */
public class RegionBean {
    private String status;
    private String message;
    private List<RoleTypeBean.DataDTO> data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<RoleTypeBean.DataDTO> getData() {
        return data;
    }
}
