/*
 * Saves and loads one HoleStats record in the record store "Stats" and derives averages and
 * percentages from its fields for display. loadStats() reads and saveStats() writes the same 17
 * fields in the same order and width (shorts and ints), so any change must be made to both. The
 * derived methods read stats, so they need a successful load or an assigned stats first.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class StatsStore 
{
	public HoleStats stats;
	public StatsStore()
	{
		
	}
	
	public final boolean loadStats() 
	{
		// A fresh object comes back as the result when the store has no record, so a first run
		// still counts as loaded.
		this.stats = new HoleStats();
		
		byte[] record = null;
		DataInputStream dataStream = null;
		ByteArrayInputStream byteStream = null;
		RecordStore store = null;

		try 
		{
			store = RecordStore.openRecordStore("Stats", true);
			if(store.getNumRecords() == 1) 
			{
				int nextId = store.getNextRecordID();
				// Takes the single record to be the one added last; if that ID does not hold it,
				// getRecord throws and the load fails.
				int recordId = nextId > 0 ? nextId - 1 : nextId;
				record = store.getRecord(recordId);
				if(record != null) 
				{
					byteStream = new ByteArrayInputStream(record);
					dataStream = new DataInputStream(byteStream);
					this.stats.par = dataStream.readShort();
					this.stats.yardage = dataStream.readShort();
					this.stats.handicap = dataStream.readShort();
					this.stats.bestStrokes = dataStream.readShort();
					this.stats.totalYardage = dataStream.readInt();
					this.stats.totalStrokes = dataStream.readInt();
					this.stats.totalPar = dataStream.readInt();
					this.stats.frontPar = dataStream.readShort();
					this.stats.backPar = dataStream.readShort();
					this.stats.frontStrokes = dataStream.readShort();
					this.stats.backStrokes = dataStream.readShort();
					this.stats.frontYardage = dataStream.readShort();
					this.stats.backYardage = dataStream.readShort();
					this.stats.lastStrokes = dataStream.readShort();
					this.stats.lastPar = dataStream.readShort();
					this.stats.totalPoints = dataStream.readInt();
					this.stats.bestRound = dataStream.readShort();
				}
			}
		} 
		catch(Exception e) 
		{
			// Any failure, including a record too short for these reads, leaves stats null, so the
			// method returns false.
			this.stats = null;
		} 
		finally 
		{
			try 
			{
				if(store != null) 
				{
					store.closeRecordStore();
				}
			} 
			catch(RecordStoreException ignored) 
			{
				;
			}
		}

		return this.stats != null;
	}

	

	public final boolean saveStats() 
	{
		RecordStore store = null;

		try 
		{
			store = RecordStore.openRecordStore("Stats", true);
			// Writing only goes ahead once the store is empty. With two or more records nothing is
			// deleted and the method returns false.
			if(store.getNumRecords() == 1) 
			{
				int nextId = store.getNextRecordID();
				int recordId = nextId > 0 ? nextId - 1 : nextId;
				store.deleteRecord(recordId);
			}

			if(store.getNumRecords() == 0) 
			{
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				DataOutputStream dataStream = new DataOutputStream(byteStream);

				try 
				{
					dataStream.writeShort(this.stats.par);
					dataStream.writeShort(this.stats.yardage);
					dataStream.writeShort(this.stats.handicap);
					dataStream.writeShort(this.stats.bestStrokes);
					dataStream.writeInt(this.stats.totalYardage);
					dataStream.writeInt(this.stats.totalStrokes);
					dataStream.writeInt(this.stats.totalPar);
					dataStream.writeShort(this.stats.frontPar);
					dataStream.writeShort(this.stats.backPar);
					dataStream.writeShort(this.stats.frontStrokes);
					dataStream.writeShort(this.stats.backStrokes);
					dataStream.writeShort(this.stats.frontYardage);
					dataStream.writeShort(this.stats.backYardage);
					dataStream.writeShort(this.stats.lastStrokes);
					dataStream.writeShort(this.stats.lastPar);
					dataStream.writeInt(this.stats.totalPoints);
					dataStream.writeShort(this.stats.bestRound);
					byte[] data = byteStream.toByteArray();
					store.addRecord(data, 0, data.length);
				} 
				catch(IOException e) 
				{
					;
				}

				return true;
			} 
			else 
			{
				return false;
			}
		} 
		catch(Exception e) 
		{
			// An exception, such as from a null stats, turns into false; the finally block still
			// closes the store.
			return false;
		} 
		finally 
		{
			try 
			{
				if(store != null) 
				{
					store.closeRecordStore();
				}
			} 
			catch(RecordStoreException ignored) 
			{
				;
			}
		}
	}

	public final String describeStats()
	{
		String part1 = Hint.getText(61, Integer.toString(this.holesPlayed()), Hint.formatScore(this.par3Average()), Hint.formatScore(this.par4Average()));
		String part2 = part1 + Hint.getText(62, Hint.formatScore(this.par5Average()), Integer.toString(this.averageDistance()), Integer.toString(this.accuracyPercent()));
		String part3 = part2 + Hint.getText(63, Integer.toString(this.greensInRegulationPercent()), Integer.toString(this.stats.frontYardage), Integer.toString(this.stats.backStrokes));
		String part4 = part3 + Hint.getText(64, Integer.toString(this.stats.frontStrokes + this.stats.frontPar));
		// Every 'q' in the joined text, from the resources or the numbers, becomes a line break.
		String result = part4.replace('q', '\n');
		return result;
	}
	
	public final int holesPlayed() 
	{
		return this.stats.yardage + this.stats.handicap + this.stats.bestStrokes;
	}

	public final int par3Average() 
	{
		// Averages are scaled by 100: 13 over 4 gives 325. A zero count gives 0 rather than
		// dividing.
		return this.stats.yardage == 0 ? 0 : this.stats.totalYardage * 100 / this.stats.yardage;
	}

	public final int par4Average() 
	{
		return this.stats.handicap == 0 ? 0 : this.stats.totalStrokes * 100 / this.stats.handicap;
	}

	public final int par5Average() 
	{
		return this.stats.bestStrokes == 0 ? 0 : this.stats.totalPar * 100 / this.stats.bestStrokes;
	}

	public final short greensInRegulationPercent() 
	{
		// bestRound as a percent of holesPlayed(); the short cast keeps the value from this int
		// division.
		return this.holesPlayed() == 0 ? 0 : (short)(this.stats.bestRound * 100 / this.holesPlayed());
	}

	public final short accuracyPercent() 
	{
		return this.stats.lastPar == 0 ? 0 : (short)(this.stats.lastStrokes * 100 / this.stats.lastPar);
	}

	public final short averageDistance() 
	{
		// A plain integer mean with no scaling: totalPoints 500 over lastStrokes 4 gives 125.
		return this.stats.lastStrokes == 0 ? 0 : (short)(this.stats.totalPoints / this.stats.lastStrokes);
	}

}
