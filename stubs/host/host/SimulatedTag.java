/*
 * Stand-in for an NFC tag held to the phone: it plays both the tag and the phone's NFC service
 * that talks to it (android.nfc.INfcTag), so android.nfc.tech objects made from its Tag reach it.
 * It keeps an NDEF message, a read-only state, timeouts and a plain memory: 256 blocks of 16
 * bytes for MIFARE Classic (any size fits), of which MIFARE Ultralight uses the first 16 pages
 * of 4 bytes. Transceive answers MIFARE Classic read (0x30) / write (0xA0) / authenticate
 * (0x60, 0x61: always granted) / increment (0xC1) / decrement (0xC0) / restore (0xC2) /
 * transfer (0xB0), through one value register, on that memory; and Ultralight read (0x30:
 * 4 pages) / write (0xA2). Any other frame, or any frame to a tag of neither kind, comes back
 * as it went.
 *
 * Built from a spec, as a script gives it to device.tap({...}); every key may be left out:
 *   id         array of byte values                      default [4, 1, 2, 3, 4, 5, 6]
 *   techs      short names: NfcA NfcB NfcF NfcV IsoDep Ndef NdefFormatable MifareClassic
 *              MifareUltralight (a MIFARE tag is NfcA too: NfcA is added)   default [NfcA, Ndef]
 *   message    NdefMessage (script object) the tag holds, or null         default none
 *   readOnly   true when NDEF writes fail                                  default false
 *   NfcA:      sak (number; MIFARE Classic size and type come from it), atqa (bytes)
 *                                 default sak 0x08 with MifareClassic, else 0; atqa [0x44, 0]
 *   NfcB:      appData, protInfo (bytes)                 default [0, 0, 0, 0], [0, 0, 0]
 *   NfcF:      pmm (the manufacturer bytes), systemCode (bytes)  default 8 zeros, [0x12, 0xFC]
 *   NfcV:      respFlags, dsfId (numbers)                default 0, 0
 *   IsoDep:    histBytes, hiLayerResponse (bytes), extendedLength (boolean)
 *                                                        default none, none, false
 *   Ndef:      type (Ndef.TYPE_*), maxSize, state (1 read-only, 2 read-write)
 *                                                        default 2, 1024, from readOnly
 */
package host;

import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.nfc.ErrorCodes;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.nfc.tech.TagTechnology;
import android.os.Binder;
import android.os.Bundle;

import ti.nfc.NdefMessageProxy;

public class SimulatedTag extends Binder implements INfcTag
{
	private static final List<String> TECH_NAMES = Arrays.asList("", "NfcA", "NfcB", "IsoDep", "NfcF", "NfcV",
		"Ndef", "NdefFormatable", "MifareClassic", "MifareUltralight");
	private static final int DEFAULT_TIMEOUT = 618;
	private static final int MAX_TRANSCEIVE_LENGTH = 253;

	private final Map<String, Object> spec;
	private final byte[] id;
	private final List<Integer> techs = new ArrayList<Integer>();
	private NdefMessage message;
	private boolean readOnly;
	private boolean ndef;
	private final Map<Integer, Integer> timeouts = new HashMap<Integer, Integer>();
	private final byte[] memory = new byte[256 * 16];
	private int valueRegister;

	public SimulatedTag(Map<String, Object> spec)
	{
		attachInterface(this, "android.nfc.INfcTag");
		this.spec = spec == null ? new HashMap<String, Object>() : spec;
		id = bytes("id", new byte[] { 4, 1, 2, 3, 4, 5, 6 });
		Object[] names = this.spec.get("techs") instanceof Object[] ? (Object[]) this.spec.get("techs") : new Object[] { "NfcA", "Ndef" };
		for (Object name : names) {
			int tech = TECH_NAMES.indexOf(name);
			if (tech < 1) {
				throw new IllegalArgumentException("No such technology: " + name);
			}
			techs.add(tech);
		}
		if (!techs.contains(TagTechnology.NFC_A) && (has(TagTechnology.MIFARE_CLASSIC) || has(TagTechnology.MIFARE_ULTRALIGHT))) {
			techs.add(0, TagTechnology.NFC_A);
		}
		message = this.spec.get("message") instanceof NdefMessageProxy ? ((NdefMessageProxy) this.spec.get("message")).getMessage() : null;
		readOnly = Boolean.TRUE.equals(this.spec.get("readOnly"));
		ndef = has(TagTechnology.NDEF);
	}

	private boolean has(int tech)
	{
		return techs.contains(tech);
	}

	private int number(String key, int otherwise)
	{
		return spec.get(key) instanceof Number ? ((Number) spec.get(key)).intValue() : otherwise;
	}

	private byte[] bytes(String key, byte[] otherwise)
	{
		if (!(spec.get(key) instanceof Object[])) {
			return otherwise;
		}
		Object[] values = (Object[]) spec.get(key);
		byte[] result = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = (byte) ((Number) values[i]).intValue();
		}
		return result;
	}

	/** The extras Android reads from a discovered tag for one technology. */
	private Bundle extras(int tech)
	{
		Bundle extras = new Bundle();
		switch (tech) {
			case TagTechnology.NFC_A:
				extras.putShort(NfcA.EXTRA_SAK, (short) number("sak", has(TagTechnology.MIFARE_CLASSIC) ? 0x08 : 0));
				extras.putByteArray(NfcA.EXTRA_ATQA, bytes("atqa", new byte[] { 0x44, 0 }));
				break;
			case TagTechnology.NFC_B:
				extras.putByteArray(NfcB.EXTRA_APPDATA, bytes("appData", new byte[4]));
				extras.putByteArray(NfcB.EXTRA_PROTINFO, bytes("protInfo", new byte[3]));
				break;
			case TagTechnology.NFC_F:
				extras.putByteArray(NfcF.EXTRA_PMM, bytes("pmm", new byte[8]));
				extras.putByteArray(NfcF.EXTRA_SC, bytes("systemCode", new byte[] { 0x12, (byte) 0xFC }));
				break;
			case TagTechnology.NFC_V:
				extras.putByte(NfcV.EXTRA_RESP_FLAGS, (byte) number("respFlags", 0));
				extras.putByte(NfcV.EXTRA_DSFID, (byte) number("dsfId", 0));
				break;
			case TagTechnology.ISO_DEP:
				extras.putByteArray(IsoDep.EXTRA_HIST_BYTES, bytes("histBytes", null));
				extras.putByteArray(IsoDep.EXTRA_HI_LAYER_RESP, bytes("hiLayerResponse", null));
				break;
			case TagTechnology.NDEF:
				extras.putParcelable(Ndef.EXTRA_NDEF_MSG, message);
				extras.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, number("maxSize", 1024));
				extras.putInt(Ndef.EXTRA_NDEF_CARDSTATE, number("state", readOnly ? 1 : 2));
				extras.putInt(Ndef.EXTRA_NDEF_TYPE, number("type", Ndef.TYPE_2));
				break;
			case TagTechnology.MIFARE_ULTRALIGHT:
				extras.putBoolean(MifareUltralight.EXTRA_IS_UL_C, false);
				break;
		}
		return extras;
	}

	/**
	 * The Tag Android would deliver, its service this device. Built through the public
	 * constructor whose last parameter is the INfcTag (some Android versions have a cookie
	 * argument before it); the parameters between the extras and it are given 0.
	 */
	public Tag getTag()
	{
		int[] techList = getTechList(0);
		Bundle[] techExtras = new Bundle[techList.length];
		for (int i = 0; i < techList.length; i++) {
			techExtras[i] = extras(techList[i]);
		}
		for (Constructor<?> constructor : Tag.class.getConstructors()) {
			Class<?>[] types = constructor.getParameterTypes();
			if (types.length > 3 && types[types.length - 1] == INfcTag.class) {
				Object[] args = new Object[types.length];
				args[0] = id;
				args[1] = techList;
				args[2] = techExtras;
				for (int i = 3; i < types.length - 1; i++) {
					args[i] = types[i] == long.class ? (Object) 0L : (Object) 0;
				}
				args[types.length - 1] = this;
				try {
					return (Tag) constructor.newInstance(args);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		throw new IllegalStateException("No Tag constructor takes an INfcTag");
	}

	/** The message the tag holds now; null when it holds none. */
	public NdefMessage getNdefMessage()
	{
		return message;
	}

	public byte[] getId()
	{
		return id;
	}

	@Override
	public Binder asBinder()
	{
		return this;
	}

	@Override
	public int connect(int handle, int tech)
	{
		return ErrorCodes.SUCCESS;
	}

	@Override
	public int reconnect(int handle)
	{
		return ErrorCodes.SUCCESS;
	}

	@Override
	public int[] getTechList(int handle)
	{
		int[] techList = new int[techs.size()];
		for (int i = 0; i < techList.length; i++) {
			techList[i] = techs.get(i);
		}
		return techList;
	}

	@Override
	public boolean isNdef(int handle)
	{
		return ndef;
	}

	@Override
	public boolean isPresent(int handle)
	{
		return true;
	}

	@Override
	public NdefMessage ndefRead(int handle)
	{
		return message;
	}

	@Override
	public int ndefWrite(int handle, NdefMessage msg)
	{
		if (readOnly) {
			return ErrorCodes.ERROR_IO;
		}
		message = msg;
		return ErrorCodes.SUCCESS;
	}

	@Override
	public int ndefMakeReadOnly(int handle)
	{
		readOnly = true;
		return ErrorCodes.SUCCESS;
	}

	@Override
	public boolean ndefIsWritable(int handle)
	{
		return !readOnly;
	}

	@Override
	public boolean canMakeReadOnly(int ndefType)
	{
		return ndefType == Ndef.TYPE_1 || ndefType == Ndef.TYPE_2;
	}

	/** Formats the tag for NDEF: it then holds no message and takes writes. */
	@Override
	public int formatNdef(int handle, byte[] key)
	{
		ndef = true;
		message = null;
		return ErrorCodes.SUCCESS;
	}

	@Override
	public Tag rediscover(int handle)
	{
		return getTag();
	}

	@Override
	public int setTimeout(int tech, int timeout)
	{
		timeouts.put(tech, timeout);
		return ErrorCodes.SUCCESS;
	}

	@Override
	public int getTimeout(int tech)
	{
		return timeouts.containsKey(tech) ? timeouts.get(tech) : DEFAULT_TIMEOUT;
	}

	@Override
	public void resetTimeouts()
	{
		timeouts.clear();
	}

	@Override
	public int getMaxTransceiveLength(int tech)
	{
		return MAX_TRANSCEIVE_LENGTH;
	}

	@Override
	public boolean getExtendedLengthApdusSupported()
	{
		return Boolean.TRUE.equals(spec.get("extendedLength"));
	}

	@Override
	public boolean isTagUpToDate(long cookie)
	{
		return true;
	}

	@Override
	public TransceiveResult transceive(int handle, byte[] data, boolean raw)
	{
		int command = data.length > 1 ? data[0] & 0xFF : -1;
		int index = data.length > 1 ? data[1] & 0xFF : 0;
		byte[] response = data.clone();
		if (has(TagTechnology.MIFARE_CLASSIC)) {
			response = classic(command, index, data);
		} else if (has(TagTechnology.MIFARE_ULTRALIGHT) && command == 0x30) {
			response = new byte[16];
			for (int i = 0; i < 16; i++) {
				response[i] = memory[(index * 4 + i) % 64];
			}
		} else if (has(TagTechnology.MIFARE_ULTRALIGHT) && command == 0xA2) {
			if (index >= 16) {
				return new TransceiveResult(TransceiveResult.RESULT_FAILURE, null);
			}
			System.arraycopy(data, 2, memory, index * 4, Math.min(4, data.length - 2));
			response = new byte[0];
		}
		return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, response);
	}

	/** A MIFARE Classic command on block index; a value block holds its value little-endian first. */
	private byte[] classic(int command, int index, byte[] data)
	{
		ByteBuffer block = ByteBuffer.wrap(memory, index * 16, 16).slice().order(ByteOrder.LITTLE_ENDIAN);
		switch (command) {
			case 0x30:
				return Arrays.copyOfRange(memory, index * 16, index * 16 + 16);
			case 0xA0:
				System.arraycopy(data, 2, memory, index * 16, Math.min(16, data.length - 2));
				return new byte[0];
			case 0x60:
			case 0x61:
				return new byte[0];
			case 0xC1:
			case 0xC0:
				int operand = ByteBuffer.wrap(data, 2, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
				valueRegister = block.getInt(0) + (command == 0xC1 ? operand : -operand);
				return new byte[0];
			case 0xC2:
				valueRegister = block.getInt(0);
				return new byte[0];
			case 0xB0:
				block.putInt(0, valueRegister).putInt(4, ~valueRegister).putInt(8, valueRegister);
				block.put(12, (byte) index).put(13, (byte) ~index).put(14, (byte) index).put(15, (byte) ~index);
				return new byte[0];
		}
		return data.clone();
	}
}
