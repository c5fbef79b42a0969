/*
 * Holds nine settings set once by the constructor, of which only the game id and the Toutiao app
 * id can be read back.
 */
package com.talvadex.sdk;

/**
 * SDK settings read from the app's meta-data.
 */
public class GCConfig {
    private String appKey;
    private String cpId;
    private int environment;
    /**
     * The id is kept as a string. GCManagerTest shows an int meta-data value of 1001 reading back
     * as "1001".
     */
    private String gameId;
    private String aesKey;
    private int splashPage;
    private int platform;
    private int toutiaoAppId;
    private String trackingIoAppKey;

    public GCConfig(String appKey, String cpId, int environment, String gameId, String aesKey, int splashPage, int platform, int toutiaoAppId, String trackingIoAppKey) {
        this.appKey = appKey;
        this.cpId = cpId;
        this.environment = environment;
        this.gameId = gameId;
        this.aesKey = aesKey;
        this.splashPage = splashPage;
        this.platform = platform;
        this.toutiaoAppId = toutiaoAppId;
        this.trackingIoAppKey = trackingIoAppKey;
    }

    public String getGameId() {
        return gameId;
    }

    public int getToutiaoAppId() {
        return toutiaoAppId;
    }
}
