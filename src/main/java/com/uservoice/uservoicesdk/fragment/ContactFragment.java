/*
 * Builds the feedback form: an email, a name, a message, custom fields that come from the loaded
 * client config, and up to ten picked pictures whose combined size may not pass 3 MiB. Picking a
 * picture runs through a storage-permission check, the system content picker and onActivityResult,
 * which updates four pieces of shared bookkeeping: mPathRecord, mAttachmentPic, mPictureNumber and
 * mAttTotalSize. The remove buttons undo that same bookkeeping, and onSaveInstanceState with
 * handleScreenRotation carries it across rotation. On submit, doSubmit checks the inputs,
 * Base64-encodes the pictures and sometimes a log file, and sends a ticket through TicketService;
 * a connection error shows a dialog from the error handler set up in init.
 */
package com.uservoice.uservoicesdk.fragment;

import android.Manifest.permission;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.b.a_2;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.uservoice.uservoicesdk.Config;
import com.uservoice.uservoicesdk.R;
import com.uservoice.uservoicesdk.UserVoice;
import com.uservoice.uservoicesdk.adapter.SpinnerAdapter;
import com.uservoice.uservoicesdk.babayaga.Babayaga;
import com.uservoice.uservoicesdk.babayaga.Babayaga.Event;
import com.uservoice.uservoicesdk.bean.ClientConfig;
import com.uservoice.uservoicesdk.bean.CustomField;
import com.uservoice.uservoicesdk.bean.LocalAttachment;
import com.uservoice.uservoicesdk.service.TicketService;
import com.uservoice.uservoicesdk.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.ErrorHandler;
import retrofit.RetrofitError;

public class ContactFragment extends ClientConfigCheckFragment {
	/**
	 * Label showing the running attachment total; it is looked up again each time a picture row is
	 * built.
	 */
	TextView mAttTotalSizeView;
	
	private EditText mContactText;
	private EditText mEmailAddress;
	private EditText mName;
	private ViewGroup mCustomFieldArea;
	Button mSubmitButton;
	private ClientConfig mClientConfig;
	LinearLayout mAttachmentArea;
	LinearLayout mAttachmentList;
	/**
	 * Maps a custom field name to its value and is sent with the ticket. Spinner selections and
	 * text edits write into it, and validateCustomFields reads it.
	 */
	Map<String, String> mCustomFieldValues;
	/**
	 * Files that will be encoded and uploaded. Each entry is added together with its path in
	 * mPathRecord.
	 */
	ArrayList<File> mAttachmentPic = new ArrayList<File>();
	/**
	 * Count of accepted pictures. onActivityResult refuses a new pick once it is above
	 * ATTACHED_PICTURE_NUMBER_UPPER_BOUND.
	 */
	int mPictureNumber;
	/**
	 * Paths of accepted pictures, saved on rotation and used to rebuild the thumbnail rows.
	 */
	ArrayList<String> mPathRecord = new ArrayList<String>();
	private ImageLoader mImageLoader;

	public static final int BUG_REPORT_ID = 2529543;
	public static final String DEFAULT_SELECT_CATAGORY_INDEX = "default_select_catagory_index";
	private static final String TAG = "ContactFragment";
	private static final String LOG_TAG_ACTIVITY_CREATED = "(onActivityCreatd) ";
	private static final String LOG_TAG_ACTIVITY_RESULT = "(onActivityResult) ";
	private static final String SEND_TICKET_EMAIL_FORMAT_ERROR = "422 Unprocessable Entity";
	/**
	 * 2 MiB (2097152 bytes); a log file must be strictly smaller than this to be attached.
	 */
	private static final int MAX_ATTACHMENT_FILE_SIZE = 1024 * 1024 * 2;
	/**
	 * 3 MiB (3145728 bytes); the limit on the summed picture sizes, checked both when a picture is
	 * picked and when submit is pressed.
	 */
	private static final int MAX_ATTACHMENT_PIC_TOTAL_SIZE = 1024 * 1024 * 3;
	private static final String GET_SAVED_PATH_RECORD = "mPathRecord";
	private static final String GET_SAVED_PICTURE_NUMBER = "mPictureNumber";
	private static final String GET_SAVED_TOTAL_PICTURE_SIZE = "mAttTotalSize";
	/**
	 * The check runs before the count goes up, so a count of 9 still accepts a tenth picture and a
	 * count of 10 refuses the next one.
	 */
	private static final int ATTACHED_PICTURE_NUMBER_UPPER_BOUND = 9;
	/**
	 * The id of the custom field that the DEFAULT_SELECT_CATAGORY_INDEX argument applies to.
	 */
	private static final int FEED_TYPE_ID = 117562;
	private static final int RESULT_SELECT_PHOTO = 1;
	/**
	 * Summed length in bytes of the accepted pictures, held as a double so it can be saved with
	 * putDouble.
	 */
	double mAttTotalSize;
	/**
	 * Holds SPKEY_SHOW_HINT, which records that the system request should no longer be shown and
	 * the settings hint used instead.
	 */
	private SharedPreferences mPermissionState;
	
	private static final String SPKEY_SHOW_HINT = "show_hint";
	private static final int REQUEST_READ_EXTERNAL_PERMISSIONS = 1;

	/**
	 * True between onResume and onPause; a ticket that succeeds while this is false sets mNeedPop,
	 * so onResume pops the fragment later.
	 */
	boolean mPop;
	boolean mNeedPop;
	
	/**
	 * Created in init with an error handler that shows dialogs on the UI thread.
	 */
	private TicketService mTicketService;
	private Pattern mEmailFormat = Pattern.compile("\\A(\\w[-+.\\w!\\#\\$%&'\\*\\+\\-/=\\?\\^_`\\{\\|\\}~]*@([-\\w]*\\.)+[a-zA-Z]{2,9})\\z");
	
	final void ShowAlertDialog(int title, int message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(message);
		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();
	}
	
	final void launchPermissionSetting() {
		Utils.launchPermissionSetting(getActivity());
	}
	
	/**
	 * Called from the attach menu item. When storage access is already granted, it opens the
	 * picker at once.
	 */
	private void addAttachmentWithPermissionChecking() {
		if (a_2.a(getContext(), permission.READ_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			// Once onRequestPermissionsResult has stored the flag, later taps show the settings
			// hint instead of the system request, for as long as the permission stays ungranted.
			if (mPermissionState.getBoolean(SPKEY_SHOW_HINT, false)) {
				showPermissionHint();
			} else {
				ArrayList<String> permissionNameList = new ArrayList<String>();
				permissionNameList.add(permission.READ_EXTERNAL_STORAGE);
				// The answer comes back in onRequestPermissionsResult under
				// REQUEST_READ_EXTERNAL_PERMISSIONS.
				requestPermissions(
						permissionNameList.toArray(
								new String[permissionNameList.size()]),
						REQUEST_READ_EXTERNAL_PERMISSIONS);
			}
		} else {
			addAttachment();
		}
	}
	
	private void showPermissionHint() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setTitle(getResources().getString(R.string.uf_sdk_grant_permission_title));
		alertDialogBuilder.setMessage(getResources().getString(R.string.uf_sdk_storage_permission_description));
		// The positive button sends the user to the app's permission settings; the negative button
		// only closes the dialog.
		alertDialogBuilder.setPositiveButton(R.string.uf_sdk_setting_btn_content, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ContactFragment.this.launchPermissionSetting();
			}
		});
		alertDialogBuilder.setNegativeButton(R.string.uf_sdk_cancel_btn_content, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialogBuilder.show();
	}
	
	final void log(String log) {
		Log.v(TAG, log);
	}

	/**
	 * Adds a spinner row for a field with fixed choices. The header and items use the
	 * resource-based display names, but the map stores the raw predefined value at the chosen
	 * position.
	 */
	private void addPredefinedFeild(final CustomField field) {
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.uv_select_field_item, mCustomFieldArea, false);
		mCustomFieldArea.addView(v);
		// Read before the listener is attached, so an existing value can be selected again below.
		String value = mCustomFieldValues.get(field.getName());
		((TextView) v.findViewById(R.id.uv_header_text)).setText(field.getResourceName(getActivity()));
		Spinner spinner = (Spinner) v.findViewById(R.id.uv_select_field);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position maps into getPredefinedValues, so the adapter's list must have the same
				// order and length.
				mCustomFieldValues.put(field.getName(), field.getPredefinedValues().get(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}});
		spinner.setAdapter(new SpinnerAdapter(getActivity(), field.getResourcePredefinedValues(getActivity())));
		// Restores a previous choice only when it is still one of the field's predefined values.
		if (value != null && field.getPredefinedValues().contains(value)) {
			spinner.setSelection(field.getPredefinedValues().indexOf(value));
		}

		// Set by getInstance. Because it comes after the restore above, the argument index wins
		// over a stored value for the feedback type field.
		int selectIndex = getArguments().getInt(DEFAULT_SELECT_CATAGORY_INDEX, -1);
		if (selectIndex != -1 && field.getId() == FEED_TYPE_ID) {
			spinner.setSelection(selectIndex);
		}
	}
	
	/**
	 * Adds a free-text row for a field without fixed choices. Unlike the spinner rows, its header
	 * is the raw field name.
	 */
	private void addTextFeild(final CustomField field) {
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.uv_text_field_item, mCustomFieldArea, false);
		mCustomFieldArea.addView(v);
		TextView headerTextView = (TextView) v.findViewById(R.id.uv_header_text);
		final EditText text = (EditText) v.findViewById(R.id.uv_text_field);

		String value = mCustomFieldValues.get(field.getName());

		headerTextView.setText(field.getName());
		text.setHint(R.string.uv_value);
		text.setInputType(InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE);
		// Prefills from the map; a null value leaves the box empty.
		text.setText(value);
		text.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit reaches mCustomFieldValues, even while the field still has focus.
				mCustomFieldValues.put(field.getName(), s.toString());
			}
		});
	}

	/**
	 * Adds one thumbnail row for an already accepted picture and refreshes the total label. It
	 * needs mImageLoader, which onActivityCreated sets up, so it must run after that. Counting and
	 * limits are left to the callers.
	 */
	private void attachedPictureAreaInit(final String path, final File file, final String logTag) {
		final View addedAttachment = LayoutInflater.from(getActivity()).inflate(R.layout.uv_fragment_contact_attachment, null);
		ImageView imageView = (ImageView) addedAttachment.findViewById(R.id.uv_attachment_image);
		mImageLoader.displayImage("file://"+path, imageView);
		mAttTotalSizeView = (TextView) findViewById(R.id.attachment_total_size);     
		mAttachmentList.addView(addedAttachment);
		// Bytes to MiB, rounded half-up to two places. For example, 1234567 bytes is 1.1773 MiB
		// and shows as "1.18 MB / 3 MB".
		double tmpSize = mAttTotalSize/1024.0/1024.0;
		tmpSize = new BigDecimal(tmpSize).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		mAttTotalSizeView.setText(getString(R.string.uf_sdk_attachment_total_size)+String.format(": %s MB / 3 MB ", tmpSize));
		// Removing a row undoes exactly what onActivityResult recorded for that picture: list
		// entry, path, count and bytes.
		addedAttachment.findViewById(R.id.uv_attachment_remove).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAttachmentList.removeView(addedAttachment);
				mAttachmentPic.remove(file);
				mPathRecord.remove(path);
				mPictureNumber--;
				mAttTotalSize = mAttTotalSize-file.length();
				log(logTag+"After remove, mPathRecord is:"+mPathRecord);
				log(logTag+"After remove, mAttachmentPic size is:"+mAttachmentPic.size());
				log(logTag+"After remove, total picture number is:"+mPictureNumber);
				log(logTag+"After remove, mAttTotalSize is:"+mAttTotalSize/1024.0/1024.0+"MB");
				double tmpSize = mAttTotalSize/1024.0/1024.0;
				tmpSize = new BigDecimal(tmpSize).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				mAttTotalSizeView.setText(getString(R.string.uf_sdk_attachment_total_size)+String.format(": %s MB / 3 MB ", tmpSize));	
				// With the last picture gone, every counter is reset to zero and the area is
				// hidden.
				if(mAttachmentPic.size() == 0){
					mAttachmentArea.setVisibility(View.GONE);
					mPathRecord.clear();
					mPictureNumber = 0;
					mAttTotalSize = 0;
				}
			}
		});
	}
	
	/**
	 * Returns true when the text is made only of ' ' characters, including the empty string, where
	 * both counts are 0. Tabs and newlines count as content.
	 */
	private boolean continuousBlank(String text){
		int j = 0;
		boolean result = false;
		for(int i=0; i<text.length(); i++){
			if(text.charAt(i) != ' ')
				break;
			else
				j++;
		}
		if(j == text.length())
			result = true;
		return result;
	}

	/**
	 * Returns a list holding at most one plain-text attachment with the configured log file. It is
	 * empty when there is no config or path, the file is missing or not under 2 MiB, or it cannot
	 * be read.
	 */
	private List<LocalAttachment> tryGetLog() {
		List<LocalAttachment> result = new ArrayList<LocalAttachment>();
		Config config = UserVoice.getConfig();
		String logFile = config == null ? null : config.getAttachmentPath();
		if (logFile != null) {
			File file = new File(logFile);
			if (file.exists() && file.length() < MAX_ATTACHMENT_FILE_SIZE) {
				String content = encodeFileToBase64(file);
				if (!TextUtils.isEmpty(content)) {
					result.add(new LocalAttachment("attachment", "text/plain", content));
				}
			}
		}
		return result;
	}

	/**
	 * Reads the file with one read call into a buffer 100 bytes larger than its length, then
	 * encodes only the bytes read with default Base64 flags. Returns null if opening or reading
	 * throws.
	 */
	private String encodeFileToBase64(File file) {
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()+100];
            int bytesRead = fileInputStream.read(bytes);
            fileInputStream.close();
            return Base64.encodeToString(bytes, 0, bytesRead, 0);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

	public static ContactFragment getInstance() {
		return getInstance(null);
	}

	/**
	 * A null index stores no argument, so addPredefinedFeild reads the default of -1 and leaves
	 * the spinner alone.
	 */
	public static ContactFragment getInstance(Integer selectCatIndex) {
		Bundle args = new Bundle();
		if (selectCatIndex != null) {
			args.putInt(DEFAULT_SELECT_CATAGORY_INDEX, selectCatIndex);
		}
		ContactFragment fragment = new ContactFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Pairs with onSaveInstanceState. It restores the path list, the count and the byte total,
	 * then rebuilds one thumbnail row per saved path. Without saved state the attachment area
	 * starts hidden.
	 */
	private void handleScreenRotation(Bundle savedInstanceState){
		if (savedInstanceState != null) {
			log("ContactFragment savedInstanceState != null");
			mPathRecord = savedInstanceState.getStringArrayList(GET_SAVED_PATH_RECORD);
			mPictureNumber = savedInstanceState.getInt(GET_SAVED_PICTURE_NUMBER);
			mAttTotalSize = savedInstanceState.getDouble(GET_SAVED_TOTAL_PICTURE_SIZE);
			log("(onActivityCreated) mPathRecord original is:"+mPathRecord);
			// The area's visibility follows the saved count, not the size of the path list.
			if(mPictureNumber == 0)
				mAttachmentArea.setVisibility(View.GONE);
			else
				mAttachmentArea.setVisibility(View.VISIBLE);
			for(int i=0; i<mPathRecord.size(); i++){
				log("onActivityCreated, for loop");
				String path = mPathRecord.get(i);
				File file = new File(path);
				attachedPictureAreaInit(path, file, LOG_TAG_ACTIVITY_CREATED);
			}
    	}else
    		mAttachmentArea.setVisibility(View.GONE);	
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		log("ContactFragment onActivityCreated");
		setTitle(R.string.uf_sdk_send_feedback);

		// ImageLoader is a shared singleton; it is set up here before any thumbnail row is built.
		ImageLoaderConfiguration imageLoadConfig = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(imageLoadConfig);
		mAttachmentArea = (LinearLayout)findViewById(R.id.attachment_area);     
		mAttachmentList = (LinearLayout)findViewById(R.id.attachment_list);
		mSubmitButton = (Button) findViewById(R.id.submit_button);
		// Must be set before any attach tap, because addAttachmentWithPermissionChecking reads it.
		mPermissionState = this.getSharedPreferences();

		// Restore the attachments saved before a screen rotation
		handleScreenRotation(savedInstanceState);
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		log("ContactFragment onActivityResult");
        // A cancelled picker (not RESULT_OK) leaves the attachments unchanged. The
        // area is made visible as soon as a pick returns, even if the file is then refused.
        if (requestCode == RESULT_SELECT_PHOTO && resultCode == Activity.RESULT_OK) {
        	mAttachmentArea.setVisibility(View.VISIBLE);
        	// Turns the picked content URI into a file path; a null path drops the pick silently.
        	String path = Utils.getPath(getActivity(), data.getData());
        	// The MIME type is guessed from the path's extension. "/x/photo.png" gives "image/png"
        	// and is accepted, "/x/doc.pdf" gives a non-image type, and a path with no extension
        	// gives null; both of those get the format warning.
        	if (path != null) {
        		// extension type of file
        		String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        		// mime type of file
        		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        		
        		// check mime type
        		if (type == null) {
        			showToast(R.string.uf_sdk_attachment_format_warning);
        		} else if (!type.startsWith("image")) {
        			showToast(R.string.uf_sdk_attachment_format_warning);
        		} else {
        			// The path and size are recorded first so that the limit check below sees the
        			// new total, and both are rolled back if it fails.
        			mPathRecord.add(path);
        			log(LOG_TAG_ACTIVITY_RESULT+"After add, the mPathRecord is:"+mPathRecord);
        			File file = new File(path);
        			mAttTotalSize += file.length();
        			double tmpSize = mAttTotalSize/1024.0/1024.0;
        			log("mAttTotalSize is:"+tmpSize+"MB");
        			// For example, with 2.5 MiB already attached, a 1 MiB pick brings the total to
        			// 3.5 MiB, which is over 3 MiB, so it is undone and a warning is shown.
        			if (mAttTotalSize > MAX_ATTACHMENT_PIC_TOTAL_SIZE || mPictureNumber > ATTACHED_PICTURE_NUMBER_UPPER_BOUND) {
        				mAttTotalSize = mAttTotalSize-file.length();
        				mPathRecord.remove(path);
        				log("mAttTotalSize > MAX_ATTACHMENT_PIC_TOTAL_SIZE,"
        						+ " now mAttTotalSize is:"+mAttTotalSize/1024.0/1024.0+"MB");
        				showToast(R.string.uf_sdk_attachment_warning);
        			} else {
        				mPictureNumber++;	
        				log("Total picture number is:"+mPictureNumber);
        				mAttachmentPic.add(file);
        				attachedPictureAreaInit(path, file, LOG_TAG_ACTIVITY_RESULT);
        			}
        		}
        	}
        }
    }

	/**
	 * Asks the system for any openable local image; the result comes back to onActivityResult
	 * under RESULT_SELECT_PHOTO.
	 */
	public void addAttachment() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
		startActivityForResult(intent, RESULT_SELECT_PHOTO);
	}

	@Override
	public boolean onBackPressed() {
		// An empty message needs no confirmation, so handling passes to the base class.
		if (TextUtils.isEmpty(mContactText.getText().toString()))
			return super.onBackPressed();
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setTitle(R.string.uv_confirm);
		alertDialogBuilder.setMessage(R.string.uf_sdk_msg_confirm_discard_topic);
		alertDialogBuilder.setPositiveButton(R.string.uv_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				popBackStack();
				hideKeyboard();
			}
		});
		alertDialogBuilder.setNegativeButton(R.string.uv_no, null);
		alertDialogBuilder.show();
		// Returning true consumes the back press while the dialog decides.
		return true;
	}

	@Override
	protected void onClientConfigLoaded(ClientConfig config) {
		mClientConfig = config;
		setupCustomField();		
		// The attach menu item only exists once the config is known, so the menu is rebuilt here.
		getActivity().invalidateOptionsMenu();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance, and so its fields, across configuration changes.
		setRetainInstance(true);
		log("ContactFragment onCreate");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Before the client config loads, no menu is shown, so attaching is not offered.
		if (mClientConfig != null) {
			inflater.inflate(R.menu.uv_menu_contact, menu);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		log("ContactFragment onDestroy");
	}
	
	public void attRemove(File file){
		mAttachmentPic.remove(file);
	}
	
	/**
	 * Checks the inputs in a fixed order: email present, email format, message not blank, then
	 * required custom fields. The first check that fails shows its error and stops the send.
	 */
	public void doSubmit() {
		String emailAddress = mEmailAddress.getText().toString();
		String contact = mContactText.getText().toString();
		String name = mName.getText().toString();
		boolean isBlank = continuousBlank(contact);
		if (TextUtils.isEmpty(emailAddress)) {
			ShowAlertDialog(R.string.uv_error, R.string.uv_msg_user_identity_validation);
		} else if (!mEmailFormat.matcher(emailAddress).matches()) {
			ShowAlertDialog(R.string.uv_error, R.string.uv_msg_bad_email_format);
		} else {
			// Saved before the message and field checks, so a valid email and name are kept even
			// when the send is then refused.
			saveEmailAndName(emailAddress, name);
			if (TextUtils.isEmpty(contact) || isBlank) {
				ShowAlertDialog(R.string.uv_error, R.string.uv_msg_custom_fields_validation);
			} else if (validateCustomFields()) {
				hideKeyboard();
				List<LocalAttachment> attachments = new ArrayList<LocalAttachment>();
				// A log file is attached only when the "Feedback type" field holds "Bug report",
				// compared without case. tryGetLog's list then replaces the empty one, before any
				// pictures are added.
				for (Object key: mCustomFieldValues.keySet()) {
					String keystr = key.toString();
					if (keystr.equalsIgnoreCase("Feedback type")) {
						String feedbackType = mCustomFieldValues.get(keystr);
						if (feedbackType.equalsIgnoreCase("Bug report")) {
							attachments = tryGetLog();
						}
					}
				}
				for (File file : mAttachmentPic) {	        		
					// Every picture is labelled image/jpeg whatever its extension. A picture that
					// can no longer be read is left out.
					String content = encodeFileToBase64(file);
					if (content != null) {
						attachments.add(new LocalAttachment(file.getName(), "image/jpeg", content));
					}
				}
				// Disabled until the ticket call reports success or failure, so a second tap
				// cannot send twice.
				mSubmitButton.setEnabled(false);
				mTicketService.createTicket(emailAddress, name, contact,
						attachments, mCustomFieldValues,new Callback<JsonElement>() {
					@Override
					public void success(JsonElement ticketDeflection, retrofit.client.Response response) {
						Babayaga.track(Event.SUBMIT_TICKET);
						mSubmitButton.setEnabled(true);
						showToast(R.string.uf_sdk_msg_ticket_created);
						// If the fragment is paused, it cannot pop now; onResume does it later.
						if (mPop) {
							popBackStack();
						} else {
							mNeedPop = true;
						}
					}
					@Override
					public void failure(RetrofitError error) {
						mSubmitButton.setEnabled(true);
					}});
			}
			else
				Toast.makeText(getActivity(), R.string.uv_msg_custom_fields_validation, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected boolean enableEventBus() {
		return false;
	}
	
	@Override
	protected void init() {
		final FragmentActivity activity = getActivity();
		// Runs each request error on the UI thread. A message equal to "422 Unprocessable Entity"
		// gets the bad-email dialog; any other error gets a connection dialog that can open Wi-Fi
		// settings. The error is returned unchanged.
		mTicketService = new TicketService(getActivity(), new ErrorHandler() {
			@Override
			public Throwable handleError(final RetrofitError error) {
				if (activity != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// getActivity is checked again because the fragment may have detached
							// since the captured activity was stored.
							if (error.getMessage().equalsIgnoreCase(SEND_TICKET_EMAIL_FORMAT_ERROR)) {
								if (getActivity() == null) {
									log("SEND_TICKET_EMAIL_FORMAT_ERROR:" + SEND_TICKET_EMAIL_FORMAT_ERROR);
								} else {
									ShowAlertDialog(R.string.uv_error, R.string.uv_msg_bad_email_format);
								}
							} else {
								// Picks which label the settings button shows, based on
								// Utils.isCNSku.
								int wifiSettingString = Utils.isCNSku() ? R.string.uf_sdk_wlan_settings :
									R.string.uf_sdk_wifi_settings;
								AlertDialog dailog = new AlertDialog.Builder(activity)
								.setTitle(R.string.uf_sdk_connection_error_title)
								.setMessage(R.string.uf_sdk_connection_error_msg)
								.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								})
								.setPositiveButton(wifiSettingString, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
									}
								})
								.create();
								// Any exception from show is caught, so the handler still returns
								// the error.
								try {
									dailog.show();
								} catch (Exception e) {
									// Do nothing.
								}
							}
						}
					});
				}
				return error;
			}
		});
		// A copy of the configured defaults, so edits here do not change the config's own map. It
		// must exist before onClientConfigLoaded builds the field rows, since they read it.
		mCustomFieldValues = new HashMap<String, String>(UserVoice.getConfig().getCustomFields());
	}

	@Override
	public void onPause() {
		super.onPause();
		mPop = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		mPop = true;
		// Completes a pop that was deferred because a ticket succeeded while the fragment was
		// paused. mNeedPop is then cleared either way.
		if (mNeedPop) {
			popBackStack();
		}
		mNeedPop = false;
	}
	
	@Override
	protected void setupAdapter() {
	}
	
	@Override
	protected void setupEvent() {
		findViewById(R.id.submit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The same 3 MiB limit is checked again on submit, before doSubmit runs.
            	if (mAttTotalSize > MAX_ATTACHMENT_PIC_TOTAL_SIZE) {
					showToast(R.string.uf_sdk_attachment_warning);
            	} else {
            		log("FROM button click, now mAttTotalSize is:"+mAttTotalSize/1024.0/1024.0+"MB");
					doSubmit();
            	}
            }
        });
	}

	@Override
	protected int setupLayout() {
		return R.layout.uv_fragment_contact;
	}

	@Override
	protected void setupView(View view) {
		mEmailAddress = (EditText) findViewById(R.id.email_address);
		mEmailAddress.setText(this.getEMail());
		mName = (EditText) findViewById(R.id.name);
		mName.setText(this.getName());
		mContactText = (EditText) findViewById(R.id.contact_text);
		// The hint uses the configured app title or, failing that, the label of the configured
		// package. Any exception, such as an unknown package, leaves the default hint.
		String appTitle = null;
		PackageManager pm = getActivity().getPackageManager();
		try {
			appTitle = UserVoice.getConfig().getAppTitle();
			if (appTitle == null) {
				ApplicationInfo appInfo = pm.getPackageInfo(UserVoice.getConfig().getAppId(), PackageManager.GET_CONFIGURATIONS).applicationInfo;
				appTitle = appInfo.loadLabel(pm).toString();
			}
		} catch (Exception e) {
		}
		if (appTitle != null) {
			mContactText.setHint(this.getResources().getString(R.string.uf_sdk_ticket_hint, appTitle));
		}
		mCustomFieldArea = (ViewGroup) findViewById(R.id.custom_feild_area);
	}
	
	private void setupCustomField(){
		// Field rows are added in the config's order; predefined fields become spinners and the
		// rest become text boxes.
		for (CustomField field : mClientConfig.getCustomFields()) {
			if (field.isPredefined()) {
				addPredefinedFeild(field);
			} else {
				addTextFeild(field);
			}
		}
	}

	/**
	 * Returns true when the config has not loaded yet. Otherwise every field that does not allow
	 * blanks must have a non-null, non-empty value; whitespace alone passes.
	 */
	private boolean validateCustomFields() {
		if (mClientConfig != null) {
			for (CustomField field : mClientConfig.getCustomFields()) {
				if (!field.isAllowBlank()) {
					String value = mCustomFieldValues.get(field.getName());
					if (value == null || value.length() == 0) {
						return false;
					}
				}
			}
		}
		return true;
	}
	
	public static void startContactFragment(FragmentActivity activity, int containerId) {
		FragmentTransaction tx = activity.getSupportFragmentManager().beginTransaction();
		// Sets the enter and exit animations for opening and closing the fragment.
		tx.setCustomAnimations(R.anim.activity_open_enter, R.anim.activity_open_exit,
				R.anim.activity_close_enter, R.anim.activity_close_exit);
		tx.b(containerId, ContactFragment.getInstance(),
				ContactFragment.class.getName());
		// The back stack entry uses the class name, the same name the fragment is tagged with.
		tx.addToBackStack(ContactFragment.class.getName());
		tx.a();
	}

	@Override
	public void onRequestPermissionsResult(
			int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_READ_EXTERNAL_PERMISSIONS: {
				// An empty result array, which can happen when the request is interrupted, is
				// treated as a denial.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					addAttachment();
				} else {
					// After a denial, a false rationale result means the system will not ask
					// again. The flag stored below switches later taps to the settings hint.
					boolean showHint = !shouldShowRequestPermissionRationale(
							permission.READ_EXTERNAL_STORAGE);
						// Never ask again selected, or device policy prohibits the app from
						// having that permission.
					if (showHint) {
						mPermissionState.edit().putBoolean(SPKEY_SHOW_HINT, true).apply();
					}
				}
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The attach item goes through the permission check, and the base class still gets the
		// item afterwards.
		if (item.getItemId() == R.id.uv_action_attact) {
			addAttachmentWithPermissionChecking();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These three keys are read back in handleScreenRotation; mAttachmentPic itself is not
		// written to the bundle.
		outState.putStringArrayList(GET_SAVED_PATH_RECORD, mPathRecord);
		outState.putInt(GET_SAVED_PICTURE_NUMBER, mPictureNumber);
		outState.putDouble(GET_SAVED_TOTAL_PICTURE_SIZE, mAttTotalSize);
	}
}
