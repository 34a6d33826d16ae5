/*
 * Flattened summary of an Api, taken once at construction. It holds id, name, description, image,
 * sensitive-info status and counts totalled over the endpoints. Nothing is re-read afterwards, so
 * later changes to the Api are not reflected, and user is set only through setUser.
 */
package com.fenvolia.autotools.common.api;

public class ApiBasic {
    private String id;
    private String name;
    private String description;
    private String user;
    private int numberOfActions = 0;
    private int numberOfInputs = 0;
    private int numberOfOutputs = 0;
    private String imageUrl;
    private Api.SensitiveInfoStatus sensitiveInfoStatus;

    /**
     * Counts are totals: two endpoints with 3 and 1 parameters and with 2 and 0 result fields give
     * 2 actions, 4 inputs and 2 outputs.
     */
    public ApiBasic(Api api) {
        this.id = api.getId();
        this.name = api.getName();
        this.description = api.getDescription();
        this.imageUrl = api.getImageUrl();
        Endpoints endpoints = api.getEndpoints();
        this.numberOfActions = endpoints.size();
        for (Endpoint endpoint : endpoints) {
            this.numberOfInputs += endpoint.getParameters().size();
            this.numberOfOutputs += endpoint.getResult().getFields().size();
        }
        this.sensitiveInfoStatus = api.needsSensitiveInfo();
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public int getNumberOfActions() {
        return numberOfActions;
    }

    public int getNumberOfInputs() {
        return numberOfInputs;
    }

    public int getNumberOfOutputs() {
        return numberOfOutputs;
    }

    public Api.SensitiveInfoStatus getSensitiveInfoStatus() {
        return sensitiveInfoStatus;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
