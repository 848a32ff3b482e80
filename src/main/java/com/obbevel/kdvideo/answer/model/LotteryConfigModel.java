package com.obbevel.kdvideo.answer.model;

import java.util.List;

/**
 * A lottery as the server offers it: its prizes, whether the user may draw, and the reward ad that
 * doubles a prize. need and type name the task and the dialog it was opened for.
 */
public class LotteryConfigModel {
    public boolean success;
    public String message;
    public String title;
    public List<String> prizes;
    public String rewardAd;
    public String need;
    public String type;
}
