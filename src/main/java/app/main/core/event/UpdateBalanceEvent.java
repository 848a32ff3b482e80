package app.main.core.event;

/**
 * The user's balance, level and progress changed, with an optional tip.
 */
public class UpdateBalanceEvent {
    public String tipText;
    public String energyGain;
    public String energyText;
    public String balance;
    public String level;
    public int progress;
    public String effectUrl;
    public String flyIcon;
    public String flyText;
    public String label;
}
