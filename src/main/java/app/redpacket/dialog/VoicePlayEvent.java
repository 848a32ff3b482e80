package app.redpacket.dialog;

/**
 * A voice message started playing.
 */
public class VoicePlayEvent {
}
