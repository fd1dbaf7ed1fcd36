/*
 * Holds the process-wide settings that the SDK entry points read: channel, analytics key, launch
 * activity class, splash placement, service endpoints and display flags. One instance is created
 * lazily through the nested holder class. Every setter except setRevealStatus returns that same
 * instance, so setters can be chained. The channel, key, class, placement, app code and server
 * setters ignore null or empty input and keep the earlier value; the boolean, int and description
 * setters always overwrite. Values must be set before the SDK calls that read them, such as
 * LantaVanSDK.init and intentGameActivity.
 */
package com.lantavan.sdk;

import android.text.TextUtils;

public class LantaVanResolver {
    /**
     * 渠道号
     */
    private String channel = "";

    /**
     * 游戏启动类的class对象
     */
    private Class<?> gameClass = null;

    /**
     * 友盟的key
     */
    private String umeng_key = "";

    /**
     * 开屏广告
     */
    private String mSplashPlacementId = "";

    /**
     * showAddiction reads this only when no switch value has been saved yet. True sends the user
     * into the real-name flow and false reports success at once; the default is false.
     */
    public boolean isRevealStatus() {
        return isRevealStatus;
    }

    /**
     * Unlike the other setters this returns void, so it cannot sit inside a setter chain.
     */
    public void setRevealStatus(boolean revealStatus) {
        isRevealStatus = revealStatus;
    }

    /**
     * 开屏广告显示的logo
     */
    private int splash_logo_view = 0;

    /**
     * 阿里云的appcode
     */
    private String aliyun_App_Code = "";

    /**
     * 防沉迷时间服务和身份证校验服务
     */
    private String timeUrl = "https://api.m.taobao.com/rest/api3.do?api=mtop.common.getTimestamp";
    /**
     * Both endpoints keep these defaults until setAddictionServers is given a non-empty
     * replacement for each one.
     */
    private String idCheckHost = "https://idenauthen.market.alicloudapi.com";

    /**
     * 是否展示防沉迷
     */
    private boolean isShowAddiction = true;

    /**
     * 是否展示开屏广告
     */
    private boolean isShowSplash = true;

    /**
     * 是否展示隐私政策
     */
    private boolean isShowPrivacy = true;

    /**
     * 是否展示健康忠告
     */
    private boolean isShowHealthTip = true;

    /**
     * 是否在游戏中展示防沉迷
     */
    private boolean isShowAddictionInGame = false;

    /**
     * 游戏描述
     */
    private String gameDesc = "";

    /**
     * 还没获取到开关值时使用的兜底值
     */
    private boolean isRevealStatus = false;

    /**
     * The JVM initializes HOLDER on the first getInstance call and does it once, even if several
     * threads make that first call together, so the instance is created lazily without explicit
     * locking.
     */
    private static class HOLDER{
        public static final LantaVanResolver INSTANCE = new LantaVanResolver();
    }

    /**
     * Private so that getInstance is the only way to reach the object.
     */
    private LantaVanResolver(){

    }

    public static LantaVanResolver getInstance(){
        return HOLDER.INSTANCE;
    }

    /**
     * 设置渠道
     * @param channel
     * @return
     */
    public LantaVanResolver setChannel(String channel){
        // TextUtils.isEmpty is true for both null and "", so setChannel("a").setChannel("") leaves
        // the channel as "a".
        if (!TextUtils.isEmpty(channel)){
            this.channel = channel;
        }

        // HOLDER.INSTANCE is this same object, which is what lets calls chain.
        return HOLDER.INSTANCE;
    }

    public String getChannel(){
        return channel;
    }

    /**
     * 设置游戏启动类
     * @param gameClass
     * @return
     */
    public LantaVanResolver setGameClass(Class gameClass){
        // A null argument keeps the earlier class, and getGameClass stays null until a non-null
        // class is given.
        if (gameClass!=null){
            this.gameClass = gameClass;
        }
        return HOLDER.INSTANCE;
    }

    public Class getGameClass(){
        return gameClass;
    }

    /**
     * 设置友盟的key
     * @param umeng_key
     * @return
     */
    public LantaVanResolver setUmengKey(String umeng_key){
        // The key is read by LantaVanSDK.init for both preInit and init, so it has to be set
        // before init is called; empty input keeps the previous key.
        if (!TextUtils.isEmpty(umeng_key)){
            this.umeng_key = umeng_key;
        }
        return HOLDER.INSTANCE;
    }

    public String getUmeng_key(){
        return umeng_key;
    }

    /**
     * 设置开屏广告Id
     * @param splashPlacementId
     * @return
     */
    public LantaVanResolver setSplashPlacementID(String splashPlacementId){
        if (!TextUtils.isEmpty(splashPlacementId)){
            this.mSplashPlacementId = splashPlacementId;
        }
        return HOLDER.INSTANCE;
    }

    public String getSplashPlacementId(){
        return mSplashPlacementId;
    }
    /**
     * 设置阿里云appcode
     * @param aliyun_App_Code
     * @return
     */
    public LantaVanResolver setAliyunAppCode(String aliyun_App_Code){
        if (!TextUtils.isEmpty(aliyun_App_Code)){
            this.aliyun_App_Code = aliyun_App_Code;
        }
        return HOLDER.INSTANCE;
    }

    public String getAliyunAppCode(){
        return aliyun_App_Code;
    }

    /**
     * Each argument is checked on its own, so setAddictionServers(null, "h") keeps the default
     * time URL and replaces only the host.
     */
    public LantaVanResolver setAddictionServers(String timeUrl, String idCheckHost){
        if (!TextUtils.isEmpty(timeUrl)){
            this.timeUrl = timeUrl;
        }
        if (!TextUtils.isEmpty(idCheckHost)){
            this.idCheckHost = idCheckHost;
        }
        return HOLDER.INSTANCE;
    }

    public String getTimeUrl(){
        return timeUrl;
    }

    public String getIdCheckHost(){
        return idCheckHost;
    }

    /**
     * 设置是否在游戏中展示防沉迷
     * @param showAddictionInGame
     * @return
     */
    public LantaVanResolver setShowAddictionInGame(boolean showAddictionInGame){
        this.isShowAddictionInGame = showAddictionInGame;
        return HOLDER.INSTANCE;
    }

    public boolean isShowAddictionInGame(){
        return isShowAddictionInGame;
    }

    public LantaVanResolver setShowSplash(boolean isShowSplash){
        this.isShowSplash = isShowSplash;
        return HOLDER.INSTANCE;
    }

    public boolean isShowSplash(){
        return this.isShowSplash;
    }

    /**
     * 设置是否展示健康忠告
     * @param isShowHealthTip
     * @return
     */
    public LantaVanResolver setShowHealthTip(boolean isShowHealthTip){
        this.isShowHealthTip = isShowHealthTip;
        return HOLDER.INSTANCE;
    }

    public boolean isShowHealthTip(){
        return this.isShowHealthTip;
    }

    /**
     * 是否展示隐私政策弹窗
     * @param isShowPrivacy
     * @return
     */
    public LantaVanResolver setShowPrivacy(boolean isShowPrivacy){
        this.isShowPrivacy = isShowPrivacy;
        return HOLDER.INSTANCE;
    }


    public boolean isShowPrivacy(){
        return isShowPrivacy;
    }

    /**
     * 添加游戏描述
     * @param gameDesc
     * @return
     */
    public LantaVanResolver setGameDesc(String gameDesc){
        // No emptiness check here, so null is stored and getGameDesc can return null.
        this.gameDesc = gameDesc;
        return HOLDER.INSTANCE;
    }

    public String getGameDesc(){
        return gameDesc;
    }

    /**
     * Stored as given; 0 is the value until this is called.
     */
    public LantaVanResolver setSplashLogoView(int splash_logo_view){
        this.splash_logo_view = splash_logo_view;
        return HOLDER.INSTANCE;
    }

    public int getSplash_logo_view(){
        return splash_logo_view;
    }

}
