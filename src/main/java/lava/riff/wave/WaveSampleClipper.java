package lava.riff.wave;

public class WaveSampleClipper
{
	/**
	   clips a Wave sample array to the Wave [-1.0, 1.0] range.

	   @return the dest array, or a new array of doubles in the case where
	   dest == null; null if source == null
	   
	   @exception IllegalArgumentException if <code>amt &lt; 0</code>
	*/
	public static double[] clip(double[] source, 
								int sourceOff, 
								double[] dest, 
								int destOff,
								int amt)
	{
		// amt is checked before source, so a negative amt throws even when source is null.
		if (amt < 0) 
			throw new IllegalArgumentException("amt==" + amt);
		if (source == null)
			return null;
		if (dest == null)
			dest = new double[destOff + amt];
		
		for(int ctr = 0; ctr < amt; ctr++) {
			double sample = source[sourceOff + ctr];
			// does it exceed the bounds?
			if (sample > 1.0)
				sample = 1.0;
			else if (sample < -1.0)
				sample = -1.0;
			dest[destOff + ctr] = sample;
		}

		return dest;
	}
	
	/**
	   clips a Wave sample array to the Wave [-1.0, 1.0] range.

	   @return the dest array, or a new array of floats in the case where
	   dest == null; null if source == null

	   @exception IllegalArgumentException if <code>amt &lt; 0</code>
	*/
	public static float[] clip(float[] source, 
							   int sourceOff, 
							   float[] dest, 
							   int destOff,
							   int amt)
	{
		if (amt < 0) 
			throw new IllegalArgumentException("amt==" + amt);
		if (source == null)
			return null;
		if (dest == null)
			dest = new float[destOff + amt];
		
		for(int ctr = 0; ctr < amt; ctr++) {
			float sample = source[sourceOff + ctr];
			// does it exceed the bounds?
			if (sample > 1.0f)
				sample = 1.0f;
			else if (sample < -1.0f)
				sample = -1.0f;
			dest[destOff + ctr] = sample;
		}

		return dest;
	}
}
