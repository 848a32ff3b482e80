package app.event;

/**
 * The user's level and balance after a reward was reported.
 */
public class RewardProgressEvent {
    public int level;
    public int levelRequire;
    public String balance;
    public int xp;
    public int levelPass;
    public String reward;
    public String desc;
    public String tips;
    public String tipsId;
    public String rewardNum;
    public int progress;
}
