/*
 * Holds the SDK settings mid, rescource_id, token and a debug flag as public fields with getters
 * and setters; the nested Builder gathers mid, token and the debug flag and copies them into a
 * fresh config in build.
 */
package com.misatra.goalwansdk;

/**
 * SDK 配置.
 */

public class GWConfig {


    public String mid;
    public String rescource_id;
    public String token;
    public boolean debugMode;



    public GWConfig() {
    }

    /**
     * Each setter returns this so calls can be chained before build.
     */
    public static class Builder{
        public String mid;
        public String token;
        public boolean debugMode;


        public Builder setMid(String mid){
            this.mid = mid;
            return this;
        }

        public Builder setToken(String token){
            this.token = token;
            return this;
        }


        /**
         * Has the same effect as debugMode(boolean): both write the builder's debugMode field.
         */
        public Builder setDebugMode(boolean alwaysAutoProtectEnable){
            this.debugMode = alwaysAutoProtectEnable;
            return this;
        }

        public Builder debugMode(boolean debugMode){
            this.debugMode = debugMode;
            return this;
        }

        /**
         * The builder has no rescource_id setter, so a built config keeps it null until
         * setRescource_id is called.
         */
        public GWConfig build(){
            GWConfig config = new GWConfig();
            config.setMid(mid);
            config.setToken(token);
            config.setDebugMode(debugMode);
            return config;
        }
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getRescource_id() {
        return rescource_id;
    }

    public void setRescource_id(String rescource_id) {
        this.rescource_id = rescource_id;
    }


    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }




}
