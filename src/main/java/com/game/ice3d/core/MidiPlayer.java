package com.game.ice3d.core;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

  public final class MidiPlayer {
	public Player player;
        /**
         * These flags are shared by every player; once midiFailed is set, play returns at once for
         * all of them.
         */
        public static boolean musicOn=false;
        public static boolean midiFailed=false;
	public String resourcePath;
	

	public MidiPlayer(String res) {
		resourcePath=res;
		InputStream is=null;
		
		try {
			is=getClass().getResourceAsStream(res);
			this.player=Manager.createPlayer(is,"audio/midi");
			this.player.realize();
                        // A loop count of -1 repeats the tune without end.
                        this.player.setLoopCount(-1);
                        
		}
		catch (Throwable e) {
			MidiPlayer.midiFailed=true;
			MidiPlayer.musicOn=false;
			e.printStackTrace();
		}
		finally {
			try {
				// A missing resource leaves is null, so this throws and music is marked as failed.
				is.close();
			}
			catch (Exception e) {
				MidiPlayer.midiFailed=true;
			    MidiPlayer.musicOn=false;
				e.printStackTrace();
			}
		}

	}

        private void recreatePlayer(){
            InputStream is=null;
		try {
                // Errors while rebuilding are swallowed, so a failure here shows only when start
                // is retried.
                this.player.close();
                is=getClass().getResourceAsStream(this.resourcePath);
		this.player=Manager.createPlayer(is,"audio/midi");
		this.player.realize();
		this.player.prefetch();
                this.player.setLoopCount(-1);
		}
                
                catch (Exception e) {
		}
		finally {
			try {
				is.close();
			}
			catch (Exception e) {
			}
		}
    }
	/**
	 * When music is off, play stops the player instead; a failed start waits 500 ms, rebuilds the
	 * player once and retries, and a second failure turns music off everywhere.
	 */
	public final void play() {
		if (MidiPlayer.midiFailed) {
			return;
		}
                try{
		    if (MidiPlayer.musicOn) {
			if (player==null) {
				return;
			}
			try {
				player.start();
			}
			catch (Exception e) {
				try {
					Thread.sleep(500);
					recreatePlayer();
					// if it still dies then too bad

					player.start();
				}
				catch (Exception  f) {
					MidiPlayer.midiFailed=true;
					MidiPlayer.musicOn=false;
				}
			}
		}
		else {
			stop();
		}
                }
                catch (Exception r) {
		    r.printStackTrace();
		}
	}

	public final void stop() {
            try{
		if (player==null) {
			return;
		}
		player.stop();
            }
            catch (Throwable e) {
		MidiPlayer.midiFailed=true;
		MidiPlayer.musicOn=false;
		e.printStackTrace();
	    }
	}

	public final void close() {
            try{
		if (this.player!=null) this.player.close();
		this.player=null;
            }
            catch (Exception e) {
		MidiPlayer.midiFailed=true;
		MidiPlayer.musicOn=false;
		e.printStackTrace();
	    }
	}
}
