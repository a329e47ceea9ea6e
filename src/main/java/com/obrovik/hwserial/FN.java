/*
 * Tracks a device's reported state and frames the command packets sent to it. getCommand builds
 * each packet in a shared static buffer, and sendCommand is the hook the other methods use to
 * trade a command for a reply buffer. DEVICE_CHECKER runs a status query and fills the cached
 * fields that the getters return. openWorkDay and closeWorkDay each run a three-command sequence
 * that updates the work-day fields, and outcomes reach the Callback through this main-looper
 * Handler.
 */
package com.obrovik.hwserial;

import android.content.Context;
import android.os.Handler;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;

public class FN extends Handler {

	/**
	 * Each mode value adds one bit to the one before it, and _STATE keeps only the low four bits,
	 * so a status byte of 0x17 reads as 7, MODE_POSTFISCAL.
	 */
	public static final int MODE_SETTINGS = 0;
	public static final int MODE_READY = 1;
	public static final int MODE_FISCAL = 3;
	public static final int MODE_POSTFISCAL = 7;
	public static final int MODE_ARCHIVE = 15;
	
	public static final int W_NONE = 0;
	public static final int W_REPLACE_IMMEDIATELY = 1;
	public static final int W_RESOURCE_LOW = 2;
	
	/**
	 * Zero means success and negative codes are local; CMD_DETECT is the command id passed to
	 * onCommandComplete when detection finishes.
	 */
	public static final int 
			// поступил неизвестный код команды
			E_NO_SUCH_COMMAND = 1,
			// значение реквизита находится за пределами диапазона
			E_INCORRECT_STATE = 2,
			// сбойная операция
			E_DEVICE_ERROR = 3,
			// ошибка crc при приеме пакета данных
			E_CRC_ERROR = 4,
			
			// следует проверить дату!
			E_INCORRECT_DATE = 7,
			
			E_SUCCESS = 0,
		
			E_INCORRECT_RESPONCE = -2,
			E_NO_CONNECTION = -3,
			E_CONNECTION_LOST = -4,
			E_NO_DEVICE= -5,
			
			CMD_DETECT = -10;
	
	/**
	 * Every getCommand call clears and refills this buffer, then copies the result out, and all
	 * instances share it. Its byte order becomes little-endian only after an FN has been
	 * constructed.
	 */
	private static ByteBuffer _buffer = ByteBuffer.allocate(1024);
	
	public interface Fiscalizable {
		/**
		 * Writes the implementer's bytes at the buffer's position and must return how many it
		 * wrote, because getCommand adds that count to the packet length.
		 */
		public int store(ByteBuffer buffer);
	}
	
	public interface Callback {
		public void onCommandComplete(FN sender, int command, Object responce);
		public void onCommandFail(FN sender, int command, int error);
	}
	
	private Context _context;
	private String _SERIAL;
	private Calendar _VALID_UNTIL = Calendar.getInstance();
	private boolean _WORK_DAY_OPEN;
	private int _STATE, _CUR_DOC_TYPE, _LAST_DOCUMENT_NO;
	private boolean _HAS_DOC_DATA;
	private WorkDay _WORK_DAY;
	private Calendar _LAST_DOC_DATE = Calendar.getInstance();

	private Callback _callback;
	
	private final String USB_EVENT = getClass().getName() + hashCode();
	
	private Runnable USB_DEVICE_CHECKER = new Runnable() {
		@Override
		public void run() {
			open();
		}
	};

	private int _WARN_FLAGS;

	private Runnable DEVICE_CHECKER = new Runnable() {
		@Override
		public void run() {
			// The status reply is read in a fixed order: mode nibble, document type, open-document
			// flag, open-day flag, warning flags, a five-byte date, a sixteen-character serial,
			// then the last document number. Each later query runs only if the one before it got a
			// reply.
			ByteBuffer buffer = sendCommand(0x30);
			
			if (buffer != null) {
				_STATE = buffer.get() & 0x0F;
				_CUR_DOC_TYPE = buffer.get() & 0xFF;
				_HAS_DOC_DATA = buffer.get() != 0;
				_WORK_DAY_OPEN = buffer.get() != 0;
				
				_WARN_FLAGS = buffer.get() & 0xFF;
				
				// The date bytes are day, month, year offset from 2000, hour and minute, the same
				// layout getCommand writes for a Calendar argument.
				_LAST_DOC_DATE.set(Calendar.DAY_OF_MONTH, buffer.get());
				_LAST_DOC_DATE.set(Calendar.MONTH, buffer.get());
				_LAST_DOC_DATE.set(Calendar.YEAR, buffer.get() + 2000);
				
				_LAST_DOC_DATE.set(Calendar.HOUR_OF_DAY, buffer.get());
				_LAST_DOC_DATE.set(Calendar.MINUTE, buffer.get());
				
				_SERIAL = "";
				
				for (int i = 0; i < 16; i++) {
					_SERIAL = _SERIAL + String.format("%c", buffer.get());
				}
				
				_LAST_DOCUMENT_NO = buffer.getInt();
			
				ByteBuffer date = sendCommand(0x32);
				
				if (date != null) {
					_VALID_UNTIL.set(Calendar.DAY_OF_MONTH, date.get());
					_VALID_UNTIL.set(Calendar.MONTH, date.get());
					_VALID_UNTIL.set(Calendar.YEAR, date.get() + 2000);
					
					if (_WORK_DAY_OPEN) {
						ByteBuffer work_day = sendCommand(0x10);
						
						if (work_day != null) {
							work_day.get();  // skip WORK DAY OPEN
							_WORK_DAY = new WorkDay(work_day.getShort(), work_day.getShort());
						}
					}
					
					// Detection is reported only when both the status query and the validity query
					// answered; a missing reply posts nothing at all.
					postSuccess(CMD_DETECT, null);
				}
			}
		}
	};
	
	public FN(Context context, Callback callback) {
		// Binding to the main looper makes every posted callback run on the main thread.
		super(context.getMainLooper());
		_callback = callback;
		_buffer.order(ByteOrder.LITTLE_ENDIAN);
		_context = context;
		_VALID_UNTIL.setTimeInMillis(0);
		_LAST_DOC_DATE.setTimeInMillis(0);
	}
		
	private void postSuccess(final int command, final Object responce) {
		if (_callback != null) {					
			post(new Runnable() {
				
				@Override
				public void run() {
					_callback.onCommandComplete(FN.this, command, responce);					
				}
			});
		}
	}
	
	private void postError(final int command, final int error) {
		if (_callback != null) {					
			post(new Runnable() {
				
				@Override
				public void run() {
					_callback.onCommandFail(FN.this, command, error);					
				}
			});
		}
	}	
	
	/**
	 * Packet layout is 0x04, a two-byte length, the command byte, the arguments, then a two-byte
	 * CRC. Nulls and arguments of any other type are skipped. For example, command 0x30 with no
	 * arguments gives a length of 1 and six bytes in all.
	 */
	public static byte[] getCommand(int cmd, Object... args) {
		_buffer.clear();
		_buffer.put((byte) 0x04);
		_buffer.putShort((short) 0x0);
		_buffer.put((byte) (cmd & 0xFF));
		
		short length = 0;
		
		for (Object arg : args) {
			if (arg instanceof Byte) {
				_buffer.put((Byte) arg);
				length++;
			} else if (arg instanceof Short) {
				_buffer.putShort((Short) arg);
				length += 2;
			} else if (arg instanceof Integer) {
				_buffer.putInt((Integer) arg);
				length += 4;
			} else if (arg instanceof String) {
				for (byte b:  ((String) arg).getBytes()) {
					_buffer.put(b);
					length++;
				}
			} else if (arg instanceof Fiscalizable) {
				length += ((Fiscalizable) arg).store(_buffer);
			} else if (arg instanceof Calendar) {
				Calendar c = (Calendar) arg;
				
				_buffer.put((byte) (c.get(Calendar.DAY_OF_MONTH) & 0xFF));
				_buffer.put((byte) (c.get(Calendar.MONTH) & 0xFF));
				_buffer.put((byte) (c.get(Calendar.YEAR) - 2000 & 0xFF));
				
				_buffer.put((byte) (c.get(Calendar.HOUR_OF_DAY) & 0xFF));
				_buffer.put((byte) (c.get(Calendar.MINUTE) & 0xFF));
				
				length += 5;
			} else if (arg instanceof byte[]) {
				for (byte b : (byte[]) arg) {
					_buffer.put(b);
					length++;
				}
			}
		}
		
		// The stored length counts the command byte plus the argument bytes. The CRC is asked for
		// length + 2 bytes from offset 1, which spans the length field, the command and the
		// arguments.
		_buffer.putShort(1, ++length);
		System.out.print("size==========================" + length);
		_buffer.putShort(CRC16.CRC16XModem(_buffer.array(), 1, length + 2, (short) 0x1021));
		_buffer.flip();
		
		byte[] buffer = new byte[_buffer.limit()];
		System.arraycopy(_buffer.array(), 0, buffer, 0, _buffer.limit());
		
		return buffer;
	}

	public boolean closeWorkDay() {
		if (!_WORK_DAY_OPEN) {
			return false;
		}
		
		if (sendCommand(0x13, Calendar.getInstance()) != null) {
			// The text is sent as a one-byte length prefix followed by its bytes; under UTF-8
			// these eight Cyrillic letters take 16 bytes.
			byte[] text = "Закрытие".getBytes();
			if (sendCommand(0x07, (byte) text.length, text) != null) {
				if (sendCommand(0x14) != null) {		
					// State is cleared only after all three commands succeed; any failure leaves
					// it unchanged and returns false.
					_WORK_DAY_OPEN = false;
					_WORK_DAY = null;
					return true;
				}
			}
		} 		

		return false;
	}
	
	
	public class WorkDay {
		public final short NUMBER;
		public int DOCUMENTS;
		
		public WorkDay(short number, int docs) {
			NUMBER = number;
			DOCUMENTS = docs;
		}
		
		@Override
		public String toString() {
			return String.format("№ %d, recipies %d", NUMBER, DOCUMENTS);
		}				
	}
	
	public boolean openWorkDay(String number) {
		if (_WORK_DAY_OPEN) {
			return false;
		}
		
		if (sendCommand(0x11, Calendar.getInstance()) != null) {
			byte[] text = number.getBytes();
			if (sendCommand(0x07, (byte) text.length, text) != null) {
				ByteBuffer buffer = sendCommand(0x12);
				
				if (buffer != null) {
					// The day number comes from the reply to 0x12, and the document count starts
					// at zero.
					_WORK_DAY = new WorkDay(buffer.getShort(), 0);
					_WORK_DAY_OPEN = true;
					return true;
				}									
			}
		}
		
		return false;
	}

	public void close() {
		// Cancels any pending posts of either checker on this handler.
		removeCallbacks(DEVICE_CHECKER);
		removeCallbacks(USB_DEVICE_CHECKER);
	}
	
	public String serial() {
		return _SERIAL;
	}
	
	public Calendar validUntil() {
		return _VALID_UNTIL;
	}
	
	public boolean isWorkDayOpen() {
		return _WORK_DAY_OPEN;
	}
	
	public boolean isDocumentOpen() {
		return _HAS_DOC_DATA;
	}
	
	public int mode() {
		return _STATE;
	}
	
	public int curDocType() {
		return _CUR_DOC_TYPE;
	}
	
	public int curDocNumber() {
		return _LAST_DOCUMENT_NO;
	}
	
	public boolean hasWarnings() {
		return _WARN_FLAGS != 0;
	}
	
	public int warnings() {
		return _WARN_FLAGS;
	}
	
	public WorkDay workDay() {
		return _WORK_DAY;
	}
	
	private ByteBuffer sendCommand(int command, Object... args) {
		return null;
	}

	public void open() {
	}
}
