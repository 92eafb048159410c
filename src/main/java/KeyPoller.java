/**
 * Runs the player input loop on its own thread, which the constructor starts after it creates the
 * first ShieldActor. Every 50 ms, unless the game is paused, it passes the key states to the
 * visible shield. When that shield is not visible, it appends a new one and makes it game.player
 * while ShieldActor.getCount() is above 0; otherwise it sets gameOver. Then the loop stops, sleeps
 * 5000 ms and sets GameScreen.state to 2. In debug mode it keeps a ring of the last ten loop
 * durations and writes their average to GameScreen.maxFrameTime. gameOver is static and is reset
 * by each new poller.
 */
public final class KeyPoller implements Runnable {
   
   public GameScreen game;
   private ShieldActor shield;
   private OverlayLayerManager layers;
   public boolean running = true;
   public static boolean gameOver = false;
   private long[] frameTimes = new long[10];
   private int frameIndex = 0;
   private long lastFrameStart = 0;
   private long now = 0;
   private long totalTime = 0;
   
   public KeyPoller(GameScreen game) {
      this.game = game;
      layers = game.layers;
      gameOver = false;
      startShield();

      Thread keyReaderThread = new Thread(this, "KeyReader");
      keyReaderThread.start();
   }
   
   public final void run() {
      while (running) {
         try {
            boolean debug = GameScreen.isDebug();
            if (debug) lastFrameStart = System.currentTimeMillis();
            
            if (!GameScreen.isPaused()) {
               if (shield.isVisible()) {
                  shield.handleKeys(game.getKeyStates());
               } else {
                  startShield();
               }
               
               // No shield left: stop polling and switch the game state after a delay.
               if (gameOver) {
                  running = false;
                  Thread.sleep(5000);
                  GameScreen.state = 2;
               }
            }
            
            // In debug mode, keep a running average over the last ten frames.
            if (debug) {
               now = System.currentTimeMillis();
               totalTime -= frameTimes[frameIndex];
               frameTimes[frameIndex] = now - lastFrameStart;
               totalTime += frameTimes[frameIndex];
               frameIndex =  (frameIndex >= frameTimes.length - 1) ? 0 : frameIndex + 1;
               GameScreen.maxFrameTime = totalTime / frameTimes.length;
            }
            
            Thread.sleep(50L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }
   }
   
   private void startShield() {
      int shieldCount = ShieldActor.getCount();
      if (shieldCount > 0) {
         shield = new ShieldActor(TankImages.getTankImage());
         shield.setLayer(layers);
         shield.map = game.map;
         layers.append(shield);
         game.player = shield;
      } else {
         setGameOver(true);
      }
   }
   
   public static synchronized void setGameOver(boolean over) {
      gameOver = over;
   }
   
}
