/**
 * Pairs a label to display with the action that run() performs.
 */
public interface Command2 {
   public abstract String getLabel();
   
   public abstract void run();
}
