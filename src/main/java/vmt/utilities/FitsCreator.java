package vmt.utilities;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import vmt.fits.FitsCard;
import vmt.fits.FitsCardException;
import vmt.fits.FitsData;
import vmt.fits.FitsException;
import vmt.fits.FitsFile;
import vmt.fits.FitsHDU;
import vmt.fits.FitsHeader;
import vmt.fits.FitsImageData;
import vmt.validation.OperatorMessages;

/************************************************************************** 
 Converts a rectangular array of floats or doubles to a FITS
 file. The pixel data is first collected in a byte array and
 only the required header cards are written.
*/

public class FitsCreator
{
	
	// For use by inner class.
	ByteArrayOutputStream byteOutputStream;
	
	/**
	 * writeFile builds the header from these four fields, so each constructor must set them before
	 * calling it.
	 */
	int rows;
	int cols;
	int bits;
	boolean isReal;
	
	/**
	  Converts an array of floats into a FITS file.
	  @param filename the name to write the data to
	  @param array the array of floats to convert
	  @param rows the number of rows
	  @param cols the number of cols
	*/
	public FitsCreator
	(
		String filename,
		float[] array,
		int rows,
		int cols
	)
	{
		// Four bytes per float. DataOutputStream writes big-endian, which is the byte order FITS
		// uses.
		byteOutputStream = new ByteArrayOutputStream( rows * cols * 4 );
		DataOutputStream dataStream = new DataOutputStream( byteOutputStream );
		// Reads rows*cols values in row order, so the array must hold at least that many.
		for(int i=0; i<rows*cols; i++)
		{
			try
			{
				dataStream.writeFloat( array[i] );
			}
			catch(IOException e)
			{
				// A failed write is reported and the loop goes on with the next value.
				OperatorMessages.displayExceptionMessage(e);
			}
		}
		isReal=true;
		this.rows=rows;
		this.cols=cols;
		// Because isReal is set, this becomes BITPIX -32 in the header.
		bits=32;
		try
		{
			this.writeFile( filename );
		}
		catch(FitsException e)
		{
			OperatorMessages.displayExceptionMessage(e);
		}
	}
		
	/**
	  Converts an array of doubles into a FITS file.
	  @param filename the name to write the data to
	  @param array the array of doubles to convert
	  @param rows the number of rows
	  @param cols the number of cols
	*/
	public FitsCreator
	(
		String filename,
		double[] array,
		int rows,
		int cols
	)
	{
		// Eight bytes per double; with bits=64 this gives BITPIX -64.
		byteOutputStream = new ByteArrayOutputStream( rows * cols * 8 );
		DataOutputStream dataStream = new DataOutputStream( byteOutputStream );
		for(int i=0; i<rows*cols; i++)
		{
			try
			{

				dataStream.writeDouble( array[i] );
			}
			catch(IOException e)
			{
				OperatorMessages.displayExceptionMessage(e);
			}
		}
		isReal=true;
		this.rows=rows;
		this.cols=cols;
		bits=64;
		try
		{
			this.writeFile( filename );
		}
		catch(FitsException e)
		{
			OperatorMessages.displayExceptionMessage(e);
		}
	}
		
	/**
	 * Temporary constructor for DataArray.  Should rewrite
	 * this to accept the DataArray object more elegantly.
	 * 
	 * @todo fix hack.
	 *
	 */
	public FitsCreator(String filename, DataArray image)
	{
		// NAXIS1 takes cols and NAXIS2 takes rows, so the width must be the length of one row.
		rows = image.getHeight();
		cols = image.getWidth();
		
		byteOutputStream = new ByteArrayOutputStream( rows * cols * 8 );
		DataOutputStream dataStream = new DataOutputStream( byteOutputStream );
	
		for(int i=0; i<rows*cols; i++)
		{
			try
			{
				// getDoubleData() is called once per pixel and must return at least rows*cols
				// values.
				dataStream.writeDouble(image.getDoubleData()[i]);
			}
			catch(IOException e)
			{
				OperatorMessages.displayExceptionMessage(e);
			}
		}
		isReal = true;
		bits = 64;
		try
		{
			this.writeFile( filename );
		}
		catch(FitsException e)
		{
			OperatorMessages.displayExceptionMessage(e);
		}
	}
	
	
	/*******************************************************************
	 FitsData holding the bytes collected by the enclosing creator.
	*/
	public static class MyFitsData extends FitsData
	{
		final FitsCreator creator;
		
		public MyFitsData
		(
			FitsCreator creator,
			FitsHeader header,
			FitsImageData imageData
		)
		throws FitsCardException
		{
			super( header );
			this.creator = creator;
			
			try
			{
				// Copies every byte the creator's constructor collected into this data block.
				setter.write( creator.byteOutputStream.toByteArray() );
			}
			catch(IOException e)
			{
				// This should never be thrown!
				OperatorMessages.displayExceptionMessage(e);
			}
		}
	}

	/*******************************************************************
	 Builds the header and writes header and data to the named file.
	*/
	private void writeFile( String name )
		throws FitsException
	{
		// Add all of the required cards...
		FitsHeader hdr = new FitsHeader( );
		// FITS requires SIMPLE first, then BITPIX, NAXIS and each NAXISn in that order, with END
		// last.
		hdr.add( new FitsCard( "SIMPLE", "T", "File Conforms to FITS Standard" ) );
		if (isReal)
		{
			// A negative BITPIX marks IEEE floating point, so 32 becomes -32 and 64 becomes -64.
			hdr.add( new FitsCard( "BITPIX", -1*bits, "Number of Bits Per Data Pixel" ) );
		}
		else
		{
			hdr.add( new FitsCard( "BITPIX", bits, "Number of Bits Per Data Pixel" ) );
		}
		hdr.add( new FitsCard( "NAXIS", 2, "Number of Data Axis" ) );
		// NAXIS1 is the axis that varies fastest, which matches the row-by-row order of the data
		// bytes.
		hdr.add( new FitsCard( "NAXIS1", cols, "Length of Data Axis 1" ) );
		hdr.add( new FitsCard( "NAXIS2", rows, "Length of Data Axis 2" ) );
		hdr.add( new FitsCard( "END" ) );
		
		// Wrap the FITSHEADER and byte array data in the
		// class that extends FitsData
		try
		{
			FitsImageData imageData = new FitsImageData( hdr );
			MyFitsData data = new MyFitsData( this, hdr, imageData );
		
			FitsHDU temphdu=new FitsHDU(hdr, data);
			
			// Write it to the FITSFILE object for writing to stream
			FitsFile file=new FitsFile();
			file.add( temphdu );
		
			try (FileOutputStream fos  = new FileOutputStream( name ))
			{
				file.write( fos );
			}
		}
		catch(FitsCardException e)
		{
			// Failures are shown to the operator and not rethrown, so the constructor returns
			// normally either way.
			OperatorMessages.displayExceptionMessage(e);
		}
		catch(FileNotFoundException e)
		{
			OperatorMessages.displayExceptionMessage(e);
		}
		catch(IOException e)
		{
			OperatorMessages.displayExceptionMessage(e);
		}
	}
}
