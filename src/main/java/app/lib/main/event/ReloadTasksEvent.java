package app.lib.main.event;

/**
 * The task list changed on the server.
 */
public class ReloadTasksEvent {
}
