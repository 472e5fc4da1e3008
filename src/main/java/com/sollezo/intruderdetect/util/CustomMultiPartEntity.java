/*
 * Wraps an output stream to count the bytes written through it and report the running total to a
 * ProgressListener. The outer class only holds a listener.
 */
package com.sollezo.intruderdetect.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CustomMultiPartEntity {

	public static interface ProgressListener {
		void transferred(long num);
	}

	public static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		private long transferred;

		public CountingOutputStream(final OutputStream out,
				final ProgressListener listener) {
			super(out);
			this.listener = listener;
			this.transferred = 0;
		}

		/**
		 * Single-byte writes report after every byte.
		 */
		@Override
		public void write(int b) throws IOException {
			out.write(b);
			this.transferred++;
			this.listener.transferred(this.transferred);
		}

		/**
		 * Splits bulk writes into chunks of at most 20480 bytes and reports after each one. A
		 * 50000-byte write gives callbacks at 20480, 40960 and 50000; a zero-length write reports
		 * nothing.
		 */
		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			final int max_val = 20 * 1024;
			int left = len;

		      while (left > 0) {
		          int b_len;

		          if (left < max_val)
		             b_len = left;
		          else
		             b_len = max_val;

		          out.write(b, off, b_len);
		          off += b_len;
		          left -= b_len;

			  this.transferred +=  b_len;
			  this.listener.transferred(this.transferred);
		      }
		}

	}

	private final ProgressListener listener;

	public CustomMultiPartEntity(final ProgressListener listener) {
		super();
		this.listener = listener;
	}
}
