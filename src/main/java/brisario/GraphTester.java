/*
 * Runs a GraphingCanvas on its own: start loads a sample reading series and starts a thread that
 * calls step every 40 ms, and a click restarts the graph's timed plotting.
 */
package brisario;

import java.applet.Applet;
import java.awt.Event;

public class GraphTester extends Applet implements Runnable {

    GraphingCanvas graph;
    
    Thread theThread;

    public void init() {
	add(graph=new GraphingCanvas(null));
	graph.resize(297,size().height-10);
	
	graph.maxMarker=getImage(getCodeBase(),"brisario/max.gif");
    }

    public void step() {
	graph.step();
    }

    public boolean mouseDown(Event e,int x,int y) {
	graph.start();
	return true;
    }

    public void start() {
	// Readings above 127 need a byte cast; setSmog reads them back as 0..255.
	byte[] smog={100,120,(byte)150,(byte)170,(byte)190,(byte)220,(byte)225,(byte)150,120,100,90,50};
	graph.setSmog(smog);
	if (theThread==null) {
	    theThread=new Thread(this);
	}
	theThread.start();
    }

    public void run() {
	while (true) {



	    step();

	    try {
		Thread.sleep(40);
	    } catch (Exception e) {
		System.err.println("problem sleeping");
	    }
	}
    }

    public void stop() {
	if (theThread!=null && theThread.isAlive ()) theThread.stop();
	theThread=null;

    }
}
