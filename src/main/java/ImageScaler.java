/*
 * Resizes LCDUI images by nearest-neighbour sampling: fitToBounds picks a target size that covers
 * a box, and scale builds the new image row by row through resampleInto.
 */
import javax.microedition.lcdui.Image;

public final class ImageScaler {
	
	public static Image scale(Image originalImage, int newWidth, int newHeight) {
        
        int width= originalImage.getWidth();
        int height= originalImage.getHeight();

        // Equal sizes return the same Image object without copying.
        if (width == newWidth && height == newHeight) {
        	return originalImage;
        }

        int[] line= new int[width];
        int[] pixels= new int[newWidth * newHeight];
        
        resampleInto(originalImage, width, height, newHeight, newWidth, line, pixels);

        originalImage= Image.createRGBImage(pixels, newWidth, newHeight, true);
        
        return originalImage;

    }
    
	private static void resampleInto(
			Image originalImage,
			int width, int height,
			int newHeight, int newWidth,
			int[] line, int[] pixels) {
		
		// Steps are 16.16 fixed point, e.g. width 100 to 50 gives 2 << 16, and starting at half a
		// step picks source columns 1, 3, 5 and so on.
		int rStepY= (height << 16) / newHeight;
        int rStepX= (width << 16) / newWidth;
        
        int rX= rStepX / 2, rY= rStepY / 2;
        
        for (int y= 0; y < newHeight; y++) {

            // Fetch the source row nearest to this output row:
            originalImage.getRGB(line, 0, width, 0, rY >> 16, width, 1);
                        
            for (int x= 0; x < newWidth; x++) {
            	
                int startX= rX >> 16;

                // Place pixel in pixels[] from line:

                int destIndex= x + y * newWidth;
                
                // Writes are bounds-checked against both arrays before copying.
                if (destIndex >= 0 && destIndex < pixels.length && startX < line.length) {
                  pixels[destIndex] = line[startX];
                }
                
                rX+= rStepX;
                
            }
            
            rY+= rStepY;
            rX= rStepX / 2;

        } 
		
	}
	
    public static final int DISTORT_UP= 1;
    
	public static Image fitToBounds(Image img, int maxW, int maxH, int opts) {
    	
        int width= img.getWidth(), height= img.getHeight();

    	// Bounds narrower than 50 pixels leave the image unscaled.
    	if (maxW < 50)
    		return img;

        if (height >= maxH && width == maxW)
        	return img;

        if (height == maxH && width >= maxW)
        	return img;
        
        int pWidth, pHeight;

    	// pHeight is the height the image would have if scaled to exactly maxW wide.
    	pHeight= maxW * height / width;

        // Too short to cover maxH: either stretch to the box or match maxH and widen, e.g. 400x200
        // into 100x100 gives 200x100.
        if (pHeight < maxH) {
        	if ((opts & DISTORT_UP) > 0)
        		return scale(img, maxW, maxH);
        	pWidth= maxH * width / height;
        	pHeight= maxH;
        }
        else {
        	pWidth= maxW;
        }
        
    	return scale(img, pWidth, pHeight);
    	
    }

}
