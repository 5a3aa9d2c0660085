/*
 * Turns a signing-service XML request into a RequestSet. The String overload rejects blank input,
 * encodes it and passes it to the stream overload, which parses with SimpleDOMParser, requires the
 * root's first child to be a Request element and uses its svcid to pick the signing handler (sid
 * 1) or the verification handler (sid 2). The verification handler calls parserRtnInfo for
 * RequestRtnContent, which uses getItemList to collect requested field names. Every handler writes
 * into the single RequestSet passed down.
 */
package cn.com.talvevo.assp.css.util;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.util.Tool;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class RequestParser {
	public RequestParser() {
	}

	public RequestSet parserXML(InputStream in) throws CSSException {
		BufferedReader reader = null;
		RequestSet request = new RequestSet();
		// Decodes as UTF-8, matching the String overload, which encodes as UTF-8 before
		// calling this.
		InputStreamReader insr = new InputStreamReader(in, Charset.forName("UTF-8"));
		reader = new BufferedReader(insr);
		String tstr = "";

		SimpleDOMParser sdp = new SimpleDOMParser();

		try {

			SimpleElement se = sdp.parse(reader);
			SimpleElement tse = null;
			// With no child elements the loop never runs and an empty RequestSet is returned
			// without error.
			Object[] objse = se.getChildElements();
			// 只处理第一个子元素，它必须是Request
			for (int i = 0; i < objse.length; i++) {
				tse = (SimpleElement) objse[i];
				if (tse != null
						&& tse.getTagName().equals("Request")) {
					tstr = tse.getAttribute("svcid");

					// An unrecognised svcid leaves sid unset and parses nothing, but the break
					// still ends the loop, so the caller gets a RequestSet with only defaults.
					if (tstr.equals("doDSign")) {
						request.setSid(1);
						parserDSignMsg(tse, request);
					} else if (tstr.equals("verifyDSign")) {
						request.setSid(2);
						parserVerifySignMsg(tse, request);
					}
					break;
				} else
					throw new CSSException("10700104", "报文中未取到服务请求ID！",
							"RequestParser.parserXML()", null);
			}
			tse = null;
			objse = null;
			se = null;
			sdp.destroy();
			sdp = null;

		} catch (IOException ex1) {

		} finally {
      // Closing the BufferedReader also closes the InputStreamReader and the caller's stream,
      // making the second close a no-op. An IOException during parsing is swallowed, so a possibly
      // partial request is still returned.
      if (reader != null) {
      	try {
					reader.close();
					reader = null;
				} catch (IOException ex) {
				}
      }
      if (insr != null) {
      	try {
					insr.close();
					insr = null;
				} catch (IOException ex1) {
				}
      }
		}
		return request;
	}


	public void parserRtnInfo(SimpleElement _selement, RequestSet _request) {
		Object[] tobjse = _selement.getChildElements();
		SimpleElement ttse = null;
		for (int j = 0; j < tobjse.length; j++) {
			ttse = (SimpleElement) tobjse[j];
			if (ttse != null) {
				if (ttse.getTagName().equals("DSBaseInfo")) {
					_request.setReqDSBaseKeys(getItemList(ttse));
				} else if (ttse.getTagName().equals(
						"DSCertBaseInfo")) {
					_request.setReqCertBaseKeys(getItemList(ttse));
				}
			}
		}
		ttse = null;
		tobjse = null;
	}


	/**
	 * Keeps document order and duplicates and skips Item elements with a missing or empty name:
	 * Items named a, empty, b give [a, b].
	 */
	private List getItemList(SimpleElement _selement) {
		List tlist = new ArrayList();
		Object[] tobjse = _selement.getChildElements();
		SimpleElement ttse = null;
		String tstr = null;
		for (int j = 0; j < tobjse.length; j++) {
			ttse = (SimpleElement) tobjse[j];
			if (ttse != null && ttse.getTagName().equals("Item")) {
				tstr = ttse.getAttribute("name");
				if (tstr != null && tstr.length() > 0) {
					tlist.add(tstr);
				}
			}
		}
		return tlist;
	}


	public void parserDSignMsg(SimpleElement _selement, RequestSet _request) {
		Object[] tobjse = _selement.getChildElements();
		SimpleElement ttse = null;
		String tStr = "";
		for (int j = 0; j < tobjse.length; j++) {
			ttse = (SimpleElement) tobjse[j];
			if (ttse != null) {
				if (ttse.getTagName().equals("PlainData")) {
					_request.setPlainData(ttse.getText());
					tStr = ttse.getAttribute("type");
					if (tStr != null && tStr.length() > 0) {
						// type is converted only when present and non-empty, with 0 passed as the
						// fallback to Tool.convertStrToInt.
						_request.setPlainDataType(Tool.convertStrToInt(tStr, 0));
					}
				} else if (ttse.getTagName().equals(
						"DSignMode")) {
					// DSignMode goes through Integer.parseInt, so non-numeric text throws
					// NumberFormatException, which parserXML does not catch and which reaches the
					// caller.
					_request.setDSignMode(Integer.parseInt(ttse.getText()));
				} else if (ttse.getTagName().equals("DSDigestALG")) {
					_request.setDigestAlg(ttse.getText());
				}
			}
		}
		ttse = null;
		tobjse = null;

	}

	public void parserVerifySignMsg(SimpleElement _selement, RequestSet _request) {
		Object[] tobjse = _selement.getChildElements();
		SimpleElement ttse = null;
		String tstr = null;
		for (int j = 0; j < tobjse.length; j++) {
			ttse = (SimpleElement) tobjse[j];
			if (ttse != null) {
				if (ttse.getTagName().equals("PlainData")) {
					_request.setPlainData(ttse.getText());
				} else if (ttse.getTagName().equals("DSignData")) {
					tstr = ttse.getAttribute("verifyMode");
					// verifyMode is set only when the attribute is non-empty, but the signed data
					// text is stored either way.
					if (tstr != null && tstr.length() > 0)
						_request.setVerifyMode(Tool.convertStrToInt(tstr, 0));
					_request.setSignedData(ttse.getText());
				} else if (ttse.getTagName().equals(
						"RequestRtnContent")) {
					parserRtnInfo(ttse, _request);
				}
			}
		}
		ttse = null;
		tobjse = null;
	}

	public RequestSet parserXML(String xmlstr) throws CSSException {
		// Null or whitespace-only input gives null, not the empty RequestSet the stream overload
		// returns for a request with no children.
		if (xmlstr == null || xmlstr.trim().length() == 0)
			return null;
		ByteArrayInputStream tbs = null;
		try {
			tbs = new ByteArrayInputStream(xmlstr.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException ex) {
			throw new CSSException("10700102", "无效的报文!",
					"RequestParser.parserXML()", ex);
		}
		return parserXML(tbs);
	}
}
