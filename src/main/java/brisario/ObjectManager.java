package brisario;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Vector;

// counts[] holds, per setting, how many objects are shown: [0] is the
// smallest count and [length-1] the largest.

public class ObjectManager
{
	String name;
	AnimatedObject[] objects;
	int[] counts;
	int setting;
	
	/**
	 * Smaller y is higher on screen, so the maximum height has the smaller value.
	 */
	static final int MAX_CLOUD_HEIGHT = 20;
	static final int MIN_CLOUD_HEIGHT = 55;

	public ObjectManager(AnimatedObject[] objects, int[] counts, String name)
	{
		this.objects = objects;
		this.counts = counts;
		this.name = name;
	}
	
	public static ObjectManager trainManager(Image[] images, Rectangle bounds)
	{
		int height = bounds.height - 2;	/* -2 to leave some air over the tracks. */
		
		AnimatedObject[] objects = new AnimatedObject[4];		// max number of train cars allowed on screen
		objects[0] = new TrainCar(images[0], bounds.width, height, height, 40, 0, AnimatedObject.TRAIN, bounds);
		for (int i = 1; i < objects.length; i++)
			objects[i] = ((TrainCar)objects[0]).addCar(images[1]);
		
		int[] counts = { 0, 1, 2, 3, 4 };
		
		ObjectManager trainManager = new ObjectManager(objects, counts, "Trains");
		
		// Trains start with one car shown; the other managers start at setting 0.
		trainManager.set(1);
		return trainManager;
	}
	
	
	public static ObjectManager planeManager(Image[] images, Rectangle bounds)
	{
		int[] heights = { 30, 45, 45, 35 };
		int[] xspeeds = { -70, 70, -60, 80 };
		int[] depths =  { -30, -45, 50, -35 };
		int N = 4;

		// This widens the caller's Rectangle itself by 50 px on each side, not a copy.
		bounds.x-=50;			// Let 'em come a little farther outside.
		bounds.width+=100;

		AnimatedObject[] objects = new AnimatedObject[N];		// max number of planes allowed on screen
		for (int i = 0; i < N; i++)
		{
			// Even indexes start at the left edge of the widened bounds, odd ones at the right
			// edge.
			int rightToLeft = i%2;
			Image image=images[i];
			double xspeed = xspeeds[i];
			int y = heights[i];
			int z = depths[i];
			int x;
			
			if (rightToLeft == 0)
				x = bounds.x;
			else
				x = bounds.width + bounds.x;
				
			objects[i] = new AnimatedObject(image, x, y, z, xspeed, 0, AnimatedObject.PLANE, bounds);
		}
		
		int[] counts = { 0, 1, 2, 3, 4 };

		ObjectManager planeManager = new ObjectManager(objects, counts, "Planes");
		planeManager.set(0);
		return planeManager;
	}
	
	public static ObjectManager carManager(Image[] images, Rectangle bounds)
	{
		int topLane = 125;		// y and z of cars in one lane, varied slightly per car to prevent major overlaps
		int bottomLane = 122;	// y and z of cars in the other lane
		
		// This is the same in-place widening of the caller's Rectangle as for planes.
		bounds.x-=50;			// Let 'em come a little farther outside.
		bounds.width+=100;
		
		int leftSideOfRoad = bounds.x;
		int rightSideOfRoad = bounds.x + bounds.width;

		int N = 12;	
		// These are parallel arrays of length N; whichCars values up to 3 need at least four
		// images.
		int[] whichCars = { 0, 1, 2, 1,    3, 0, 2, 1,   1, 0, 3, 2 };
		int[] xspeeds = { 51, -65, 39, -80,   -50, 78, 54, -46,  -44, 60, -40, 71 };
		int[] ypos = { topLane, bottomLane, topLane+1, bottomLane+1,   bottomLane, topLane-1, topLane, bottomLane,  bottomLane-1, topLane, bottomLane-1, topLane-1, };
		int[] xpos = { rightSideOfRoad, leftSideOfRoad, rightSideOfRoad, leftSideOfRoad,    leftSideOfRoad, rightSideOfRoad, rightSideOfRoad, leftSideOfRoad,    leftSideOfRoad, rightSideOfRoad, 
							leftSideOfRoad, rightSideOfRoad, };

		AnimatedObject[] objects = new AnimatedObject[N];		// max number of cars allowed on screen
		for (int i = 0; i < N; i++)
		{
			Image image=images[whichCars[i]];
			// The vertical speed is 0.
			objects[i] = new AnimatedObject(image, xpos[i], ypos[i], ypos[i], xspeeds[i], 0, AnimatedObject.CAR, bounds);
		}
		
		int[] counts = { 1, 3, 5, 8, 12 };
		
		ObjectManager carManager = new ObjectManager(objects, counts, "Cars");
		carManager.set(0);
		return carManager;
	}	
	
	// create CloudManager for a given bounds.
	// Each cloud gets bounds somewhat wider than the given box so it can
	// drift outside the field.
	public static ObjectManager cloudManager(Image[] images, Rectangle bounds)
	{
		int N = 20;
		AnimatedObject[] objects = new AnimatedObject[N];		// max number of clouds allowed on screen
		for (int i = 0; i < objects.length; i++)
		{
			int which = i % images.length;
			// Each cloud gets its own bounds, 50 to 149 px wider than the field.
			Rectangle openBounds = new Rectangle(bounds.x, bounds.y, 
				bounds.width + 50 + (int)(Math.random()*100), 
				bounds.height);			// make bounds 50--150 px wider than actual box so they can slide away outside the field.

			double xspeed = 0;
			// y falls between MAX_CLOUD_HEIGHT and MIN_CLOUD_HEIGHT, with the span capped at
			// (1+which)/images.length of it; with 3 images, image 0 lands at 20..31 and image 2
			// anywhere in 20..54.
			int y = (int)((Math.random()/images.length * (1+which) * (MIN_CLOUD_HEIGHT-MAX_CLOUD_HEIGHT)) + MAX_CLOUD_HEIGHT);
			int x = (int) (Math.random() * openBounds.width);

			objects[i] = new AnimatedObject(images[which], x, y, -y, xspeed, 0, AnimatedObject.CLOUD, openBounds);
		}
		
		int[] counts = { 2, 10, N };
		
		ObjectManager cloudManager = new ObjectManager(objects, counts, "Clouds");
		cloudManager.set(0);
		return cloudManager;
	}

	public static ObjectManager factoryManager(Image[] images, Rectangle bounds)
	{
		int N = 4;
		AnimatedObject[] objects = new AnimatedObject[N];		// max number of factories allowed on screen
		
		int[] factoryX = { 255, 282, 316, 350 };
		int factoryY = 90;
		int factoryZ = 0;

		for (int i = 0; i < objects.length; i++)
			objects[i] = new AnimatedObject(images[i % images.length], factoryX[i], factoryY, factoryZ, 0, 0, AnimatedObject.FACTORY, bounds);

		int[] counts = { 0, 1, 2, 3, 4 };
		
		ObjectManager factoryManager = new ObjectManager(objects, counts, "Factories");
		factoryManager.set(0);
		return factoryManager;
	}

	// create HouseManager for a given bounds.
	// Each house is placed 10 px above its base Y, which is also its z.
	
	public static ObjectManager houseManager(Image[] images, Rectangle bounds)
	{
		// Base X and Y values of the houses.
		int[] xpos = {229, 74, 254, 49, 44, 279, 23, 299, 312, 9, 208, 36, 269,  72, 60, 308 };
		int[] ypos = {117, 105, 111, 99,86, 111, 93, 100, 115, 105, 118, 109, 98, 100, 107, 110 };

		// Taking the shorter array keeps a length mismatch from indexing past either one.
		int N = Math.min(xpos.length, ypos.length);

		AnimatedObject[] objects = new AnimatedObject[N];		// max number of houses allowed on screen
		for (int i = 0; i < objects.length; i++)
			objects[i] = new House(images[i % images.length], xpos[i], ypos[i]-10, ypos[i], 0, 0, AnimatedObject.HOUSE, bounds);

		// With 16 houses these are 1, 4, 8, 11 and 16.
		int[] counts = { (int)(N*.1), (int)(N*.3), (int)(N*.5), (int)(N*.7), N };
		
		ObjectManager houseManager = new ObjectManager(objects, counts, "Houses");
		houseManager.set(0);
		return houseManager;
	}	
		
	public String getName()
	{
		return name;
	}
	
	public void addObjectsTo(Vector objV)
	{
		for (int i = 0; i < objects.length; i++)
			if (objects[i] != null)
				objV.addElement(objects[i]);
	}

	public void step(int millisecondsElapsed)
	{
		// step and paint touch every slot, so all entries must be non-null.
		for (int i=0; i < objects.length; i++)
			objects[i].step(millisecondsElapsed);
	}
	
	public void paint(Graphics g)
	{
		for (int i=0; i < objects.length; i++)
			objects[i].paint(g);
	}
	
	public void forceSet(int setting)
	{
		set(setting);
		
		// Hide doomed objects right away instead of letting them leave the screen.
		for (int i=0; i < objects.length; i++)
			if (objects[i].doomed())
				objects[i].hideNow();
	}

	public int count()
	{
		return counts[setting];
	}

	// set how many objects to display.  See comments at class top.
	public void set(int setting)
	{
		// The setting is stored before the lookup, so an out-of-range or negative value throws, is
		// logged, and is replaced by the largest setting; that retry succeeds as long as counts is
		// non-empty.
		try
		{
			this.setting = setting;
			
			int count = counts[this.setting];
			
			for (int i = 0; i < objects.length; i++)
			{
				if (i<count)
					objects[i].show();
				else
					objects[i].hide();
			}
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			System.err.println("Illegal setting for " + name + " ObjectManager. " + setting);
			set(counts.length-1);
		}
	}

}
