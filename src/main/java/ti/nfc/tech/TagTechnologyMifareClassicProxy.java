/*
 * Exposes MIFARE Classic operations to scripts by forwarding to the Android MifareClassic object
 * and wrapping byte arrays in BufferProxy values; block indexes count across the whole tag, and
 * sectorToBlock and blockToSector convert between sector and block numbers.
 */
package ti.nfc.tech;

import java.io.IOException;

import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.TagTechnology;

import ti.modules.titanium.BufferProxy;

/** The MIFARE Classic technology of a tag: sectors of 16-byte blocks. */
public class TagTechnologyMifareClassicProxy extends TagTechnologyProxy
{
	@Override
	protected TagTechnology getTechnology(Tag tag)
	{
		return MifareClassic.get(tag);
	}

	private MifareClassic classic()
	{
		return (MifareClassic) technology();
	}

	/**
	 * Cloning means a write into the returned buffer cannot alter the shared static key array.
	 */
	public BufferProxy getKEY_DEFAULT()
	{
		return new BufferProxy(MifareClassic.KEY_DEFAULT.clone());
	}

	public BufferProxy getKEY_MIFARE_APPLICATION_DIRECTORY()
	{
		return new BufferProxy(MifareClassic.KEY_MIFARE_APPLICATION_DIRECTORY.clone());
	}

	public BufferProxy getKEY_NFC_FORUM()
	{
		return new BufferProxy(MifareClassic.KEY_NFC_FORUM.clone());
	}

	/**
	 * A sector must pass authentication before its blocks can be read or written; a wrong key
	 * gives false, while a lost tag raises IOException.
	 */
	public boolean authenticateSectorWithKeyA(int sectorIndex, BufferProxy key) throws IOException
	{
		return classic().authenticateSectorWithKeyA(sectorIndex, key.getBuffer());
	}

	public boolean authenticateSectorWithKeyB(int sectorIndex, BufferProxy key) throws IOException
	{
		return classic().authenticateSectorWithKeyB(sectorIndex, key.getBuffer());
	}

	public BufferProxy readBlock(int blockIndex) throws IOException
	{
		return new BufferProxy(classic().readBlock(blockIndex));
	}

	public void writeBlock(int blockIndex, BufferProxy data) throws IOException
	{
		classic().writeBlock(blockIndex, data.getBuffer());
	}

	/**
	 * The value operations use a register inside the tag: increment or decrement loads a value
	 * block into it and changes it, transfer writes the register to a block, and restore loads a
	 * block without changing it.
	 */
	public void increment(int blockIndex, int value) throws IOException
	{
		classic().increment(blockIndex, value);
	}

	public void decrement(int blockIndex, int value) throws IOException
	{
		classic().decrement(blockIndex, value);
	}

	public void transfer(int blockIndex) throws IOException
	{
		classic().transfer(blockIndex);
	}

	public void restore(int blockIndex) throws IOException
	{
		classic().restore(blockIndex);
	}

	public int getType()
	{
		return classic().getType();
	}

	public int getSize()
	{
		return classic().getSize();
	}

	public int getSectorCount()
	{
		return classic().getSectorCount();
	}

	public int getBlockCount()
	{
		return classic().getBlockCount();
	}

	public int getBlockCountInSector(int sectorIndex)
	{
		return classic().getBlockCountInSector(sectorIndex);
	}

	/**
	 * On a 1K tag of 16 sectors with 4 blocks each, block 9 maps to sector 2 and sector 2 starts
	 * at block 8; on 4K tags, sectors from 32 on hold 16 blocks.
	 */
	public int blockToSector(int blockIndex)
	{
		return classic().blockToSector(blockIndex);
	}

	public int sectorToBlock(int sectorIndex)
	{
		return classic().sectorToBlock(sectorIndex);
	}

	public BufferProxy transceive(BufferProxy data) throws IOException
	{
		return new BufferProxy(classic().transceive(data.getBuffer()));
	}

	public int getMaxTransceiveLength()
	{
		return classic().getMaxTransceiveLength();
	}

	public int getTimeout()
	{
		return classic().getTimeout();
	}

	public void setTimeout(int timeout)
	{
		classic().setTimeout(timeout);
	}
}
