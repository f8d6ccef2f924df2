/*
 * Edits a data set definition on one editor page made of two stacked form sections. The general
 * section holds the description, the usage radio buttons and the resource and member names. The
 * characteristics section holds the type and record format combos and the allocation text fields.
 * createContent builds the general section first, because the second section is attached below it.
 * It then sets the radio buttons from the stored "usage" property and enables the characteristics
 * only for project usage. Every edit marks the page dirty. setWorkingCopy writes the widget values
 * back as properties, and validate reports field errors and updates the page error indicator. Text
 * characteristics are registered in fCharacteristics under their property keys, so loading and
 * saving use the same keys. Space units pass through spaceUnitAssociations to convert between
 * display labels and stored codes.
 */
package com.ibm.teamp.internal.aix.resourcedef.ui.editors;

import com.ibm.team.enterprise.systemdefinition.common.model.IDataSetDefinition;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class GeneralResourceDefinitionEditorPage extends AbstractResourceDefinitionEditorPage {
	// sections
	private FormToolkit fToolkit;
	private Section fGeneralSection; 
	private Section fResourceCharacteristicsSection;
	protected Text fDescriptionText;
	protected Text fResourceNameText;
	protected Label fResourceNameLabel;
	protected Text fMemberNameText;
	protected Label fMemberNameLabel;
	/**
	 * The array order is the combo order, so index 0, the blocks label, is what createCombo
	 * preselects when no stored value matches.
	 */
	private static final String[] SPACE_UNITS = {
		ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_UNITS_BLOCKS,
		ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_UNITS_CYLINDERS,
		ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_UNITS_TRACKS
		};
	protected Button fProjectRadioButton;
	protected Button fExistingRadioButton;
	// Resource Characteristics
	protected Text fStorageClass;
	protected Text fDataClass;
	protected Text fManagementClass;
	protected Text fVolumeSerial; 
	protected Text fGenericUnit;
	protected Combo fSpaceUnits;
	protected Text fPrimaryQuantity;
	protected Text fSecondaryQuantity;
	protected Text fDirectoryBlocks;
	protected Text fRecordLength;
	protected Text fBlockSize;
	protected Combo fResourceType;
	protected Combo fRecordFormat;
	
	
	/**
	 * Maps each space-unit label to the code stored in the definition. For example, a stored "22"
	 * shows the cylinders label, and choosing tracks saves "11". A stored value with no
	 * association gives a null label, so the combo keeps its first item.
	 */
	protected static final FriendlyToMetadataAssociations spaceUnitAssociations = new FriendlyToMetadataAssociations();
	static 
	{
		spaceUnitAssociations.associate(ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_UNITS_TRACKS, "11"); //$NON-NLS-1$
		spaceUnitAssociations.associate(ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_UNITS_CYLINDERS, "22"); //$NON-NLS-1$
		spaceUnitAssociations.associate(ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_UNITS_BLOCKS, "33"); //$NON-NLS-1$
	}
	// label variables
	protected Label fStorageClassLabel;
	protected Label fDataClassLabel;
	protected Label fManagementClassLabel;
	protected Label fVolumeSerialLabel;
	protected Label fGenericUnitLabel;
	protected Label fSpaceUnitsLabel;
	protected Label fPrimaryQuantityLabel;
	protected Label fSecondaryQuantityLabel;
	protected Label fDirectoryBlocksLabel;
	protected Label fRecordLengthLabel;
	protected Label fBlockSizeLabel;
	protected Label fResourceTypeLabel;
	protected Label fRecordFormatLabel;
	Group dsDefUsageGroup;
	/** The characteristics kept as text, by property */
	private final Map<String, Text> fCharacteristics = new LinkedHashMap<String, Text>();
	private static final String USAGE_PROJECT = "project"; //$NON-NLS-1$
	private static final String USAGE_EXISTING = "existing"; //$NON-NLS-1$
	/**
	 * The first entry is the unspecified label, which is stored as an empty string.
	 * handleUsageUpdate removes or reinserts it at index 0 as the usage changes.
	 */
	private static final String[] RECORD_FORMATS = {
		ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_RECORD_FORMAT_UNSPECIFIED, "FB", "VB", "F", "V", "U" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		};


	public GeneralResourceDefinitionEditorPage(String id, String title) {
		super(id, title);
	}
	
	public void createContent(Composite parent, FormToolkit toolkit) {
		fToolkit = toolkit;
		parent.setLayout(new FormLayout());
		createGeneralSection(parent);
		createResourceCharacteristicsSection(parent);
		// The constant is the receiver, so a missing property counts as project usage. Only the
		// exact value "existing" selects existing usage.
		boolean existing = USAGE_EXISTING.equals(getDefinition().getProperty("usage")); //$NON-NLS-1$
		fExistingRadioButton.setSelection(existing);
		fProjectRadioButton.setSelection(!existing);
		// createContent does not call handleUsageUpdate, so the record format list keeps its
		// unspecified entry until the user changes the usage.
		enableResourceCharacteristicsSection(!existing);
	}
	
	/**
	 * Copies the page's fields into the editor's definition.
	 */
	public void setWorkingCopy() {
		// The resource name, member name and characteristics are trimmed before saving, but the
		// description is saved as typed.
		IDataSetDefinition definition = getDefinition();
		definition.setDescription(fDescriptionText.getText());
		definition.setProperty("usage", fExistingRadioButton.getSelection() ? USAGE_EXISTING : USAGE_PROJECT); //$NON-NLS-1$
		definition.setProperty("resourceName", fResourceNameText.getText().trim()); //$NON-NLS-1$
		definition.setProperty("memberName", fMemberNameText.getText().trim()); //$NON-NLS-1$
		for (Map.Entry<String, Text> characteristic : fCharacteristics.entrySet()) {
			definition.setProperty(characteristic.getKey(), characteristic.getValue().getText().trim());
		}
		// The combo is read-only, so its text is always one of SPACE_UNITS, each of which has an
		// association.
		definition.setProperty("spaceUnits", spaceUnitAssociations.getMetadata(fSpaceUnits.getText())); //$NON-NLS-1$
		// Unlike space units, the resource type is stored as its display text, with no
		// translation.
		definition.setProperty("resourceType", fResourceType.getText()); //$NON-NLS-1$
		definition.setProperty("recordFormat", getRecordFormatValue()); //$NON-NLS-1$
	}

	private IDataSetDefinition getDefinition() {
		// Works only when the owning editor is a ResourceDefinitionEditor; otherwise the cast
		// fails.
		return ((ResourceDefinitionEditor) getEditor()).getResourceDefinition();
	}

	/**
	 * Creates the section of the characteristics of a resource the build allocates.
	 */
	protected void createResourceCharacteristicsSection(Composite parent) {
		fResourceCharacteristicsSection = fToolkit.createSection(parent, Section.TITLE_BAR | Section.DESCRIPTION);
		FormData formData = new FormData();
		// Attaching to fGeneralSection puts this section 10 pixels below it, so
		// createGeneralSection must run first.
		formData.top = new FormAttachment(fGeneralSection, 10);
		formData.left = new FormAttachment(0, 10);
		formData.right = new FormAttachment(100, -10);
		fResourceCharacteristicsSection.setLayoutData(formData);
		fResourceCharacteristicsSection.setText(ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_DATA_SET_CHARACTERISTICS_HEADER);
		fResourceCharacteristicsSection.setDescription(ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_DATA_SET_CHARACTERISTICS_DESCRIPTION);
		Composite body = fToolkit.createComposite(fResourceCharacteristicsSection);
		body.setLayout(new GridLayout(4, false));
		fResourceCharacteristicsSection.setClient(body);

		fResourceTypeLabel = createLabel(fToolkit, body, ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_DATA_SET_TYPE, ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_DATA_SET_TYPE_TOOLTIP);
		// createCombo preselects index 0, and setSelection then moves to the stored value only on
		// an exact item match.
		fResourceType = createCombo(body, DATA_SET_TYPES, 0);
		setSelection(fResourceType, getDefinition().getProperty("resourceType")); //$NON-NLS-1$
		fRecordFormatLabel = createLabel(fToolkit, body, ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_RECORD_FORMAT, ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_RECORD_FORMAT_TOOLTIP);
		fRecordFormat = createCombo(body, RECORD_FORMATS, 0);
		// An empty stored record format is shown as the unspecified label; any other value must
		// match an item exactly to be selected.
		setSelection(fRecordFormat, getRecordFormatLabel(getDefinition().getProperty("recordFormat"))); //$NON-NLS-1$
		fStorageClassLabel = createLabel(fToolkit, body, ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_STORAGE_CLASS, ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_STORAGE_CLASS_TOOLIP);
		fStorageClass = createCharacteristic(body, "storageClass"); //$NON-NLS-1$
		fDataClassLabel = createLabel(fToolkit, body, ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_DATA_CLASS, ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_DATA_CLASS_TOOLIP);
		fDataClass = createCharacteristic(body, "dataClass"); //$NON-NLS-1$
		fManagementClassLabel = createLabel(fToolkit, body, ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_MANAGEMENT_CLASS, ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_MANAGEMENT_CLASS_TOOLIP);
		fManagementClass = createCharacteristic(body, "managementClass"); //$NON-NLS-1$
		fVolumeSerialLabel = createLabel(fToolkit, body, ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_VOLUME_SERIAL, ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_VOLUME_SERIAL_TOOLIP);
		fVolumeSerial = createCharacteristic(body, "volumeSerial"); //$NON-NLS-1$
		fGenericUnitLabel = createLabel(fToolkit, body, ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_GENERIC_UNIT, ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_GENERIC_UNIT_TOOLIP);
		fGenericUnit = createCharacteristic(body, "genericUnit"); //$NON-NLS-1$
		fSpaceUnitsLabel = createLabel(fToolkit, body, ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_SPACE_UNITS, ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_SPACE_UNITS_TOOLTIP);
		fSpaceUnits = createCombo(body, SPACE_UNITS, 0);
		setSelection(fSpaceUnits, spaceUnitAssociations.getFriendly(getDefinition().getProperty("spaceUnits"))); //$NON-NLS-1$
		fPrimaryQuantityLabel = createLabel(fToolkit, body, ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_PRIMARY_QUANTITY, ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_PRIMARY_QUANTITY_TOOLTIP);
		fPrimaryQuantity = createCharacteristic(body, "primaryQuantity"); //$NON-NLS-1$
		fSecondaryQuantityLabel = createLabel(fToolkit, body, ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_SECONDARY_QUANTITY, ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_SECONDARY_QUANTITY_TOOLTIP);
		fSecondaryQuantity = createCharacteristic(body, "secondaryQuantity"); //$NON-NLS-1$
		fDirectoryBlocksLabel = createLabel(fToolkit, body, ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_DIRECTORY_BLOCKS, ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_DIRECTORY_BLOCKS_TOOLTIP);
		fDirectoryBlocks = createCharacteristic(body, "directoryBlocks"); //$NON-NLS-1$
		fRecordLengthLabel = createLabel(fToolkit, body, ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_RECORD_LENGTH, ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_RECORD_LENGTH_TOOLTIP);
		fRecordLength = createCharacteristic(body, "recordLength"); //$NON-NLS-1$
		fBlockSizeLabel = createLabel(fToolkit, body, ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_BLOCK_SIZE, ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_BLOCK_SIZE_TOOLTIP);
		fBlockSize = createCharacteristic(body, "blockSize"); //$NON-NLS-1$
		// One shared listener makes each of the three combos revalidate the resource name and mark
		// the page dirty.
		SelectionListener dirty = getPrefixButtonListener();
		fResourceType.addSelectionListener(dirty);
		fRecordFormat.addSelectionListener(dirty);
		fSpaceUnits.addSelectionListener(dirty);
	}

	private Text createCharacteristic(Composite body, String property) {
		// Each field starts with its stored property value, marks the page dirty on any change and
		// is registered for saving under the same property key.
		Text text = createText(fToolkit, body, getDefinition().getProperty(property), 1);
		text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				setDirty(true);
			}
		});
		fCharacteristics.put(property, text);
		return text;
	}
	
	/**
	 * Every check runs even after one fails, so each faulty field gets its own message before the
	 * combined result is returned.
	 */
	public boolean validate() {
		boolean valid = true;

		if (!validateResourceName())
			valid = false;
		if (!validateMemberName())
			valid = false;
		if (!fExistingRadioButton.getSelection()) {
			if (!validateStorageClass()) {
				valid = false;}
			if (!validateDataClass()) {
				valid = false;}
			if (!validateManagementClass()) {
				valid = false;}
			if (!validateVolumeSerial()) {
				valid = false;}
			if (!validateGenericUnit()) {
				valid = false;}
			if (!validatePrimaryQuantity()) {
				valid = false;}
			if (!validateSecondaryQuantity()) {
				valid = false;}
			if (!validateDirectoryBlocks()) {
				valid = false;}
			if (!validateRecordLength()) {
				valid = false;}
			if (!validateBlockSize()) {
				valid = false;}
			if (!crossValidate()) {
				valid = false;}
		} else {
			// In existing usage the characteristics are disabled, so earlier error messages on
			// them and on their section are cleared rather than rechecked.
			removeErrorMessage(fStorageClass, fStorageClass);
			removeErrorMessage(fDataClass, fDataClass);
			removeErrorMessage(fManagementClass, fManagementClass);
			removeErrorMessage(fVolumeSerial, fVolumeSerial);
			removeErrorMessage(fGenericUnit, fGenericUnit);
			removeErrorMessage(fPrimaryQuantity, fPrimaryQuantity);
			removeErrorMessage(fSecondaryQuantity, fSecondaryQuantity);
			removeErrorMessage(fDirectoryBlocks, fDirectoryBlocks);
			removeErrorMessage(fRecordLength, fRecordLength);
			removeErrorMessage(fBlockSize, fBlockSize);
			removeErrorMessage(fResourceCharacteristicsSection, fResourceCharacteristicsSection);
		}
		// The indicator is set from the combined result, so one failing field flags the whole
		// page.
		setPageErrorIndicator(!valid);		
		return valid;

	}
	
	private boolean crossValidate() {

		return true;
	}

	private boolean validateResourceName() {
		// An error is raised only when usage is existing and both names are blank. For example,
		// existing usage with a blank resource name but member name "ABC" passes, and project
		// usage always passes.
		if (fResourceNameText.getText().trim().equals("") && fExistingRadioButton.getSelection()) { //$NON-NLS-1$
			if (fMemberNameText.getText().trim().equals("")) { //$NON-NLS-1$
				addErrorMessage(fResourceNameText, ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_DSN_OR_MEM_REQ_FOR_EXISTING, fResourceNameText);
				return false;
			} else 
				removeErrorMessage(fResourceNameText, fResourceNameText);
			return true;
		}
		// Any passing case removes a message left by an earlier failure.
		removeErrorMessage(fResourceNameText, fResourceNameText);
		return true;
	}

	private boolean validateMemberName() {
		return true;
	}

	private boolean validateBlockSize() {
		return true;
	}

	private boolean validateRecordLength() {
		return true;
	}

	private boolean validateDirectoryBlocks() {
		return true;
	}

	private boolean validatePrimaryQuantity() {
		return true;
	}

	private boolean validateSecondaryQuantity() {
		return true;
	}

	private boolean validateGenericUnit() {
		return true;
	}

	private boolean validateVolumeSerial() {
		return true;
	}

	private boolean validateDataClass() {
		return true;
	}

	private boolean validateManagementClass() {
		return true;
	}

	private boolean validateStorageClass() {
		return true;
	}
	
	private String getRecordFormatLabel(String format) {
		// Turns the stored empty record format into the combo's unspecified label, the reverse of
		// getRecordFormatValue.
		if (format.equals("")) //$NON-NLS-1$
			return ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_RECORD_FORMAT_UNSPECIFIED;
		else 					
			return format;
	}
	
	private String getRecordFormatValue() {
		// Reads the item at the selected index and saves the unspecified label as an empty string,
		// so it round-trips with getRecordFormatLabel.
		String selection = fRecordFormat.getItem(fRecordFormat.getSelectionIndex());
		if (selection.equals(ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_RECORD_FORMAT_UNSPECIFIED)) 
			return ""; //$NON-NLS-1$
		return selection;
	}


	private void createDataDefUsageRadioButtons(Composite composite) {
		dsDefUsageGroup = new Group(composite, SWT.NONE);
		GridData rfgLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		// Spanning all four columns gives the usage group a full row of the body grid.
		rfgLayoutData.horizontalSpan = 4;
		dsDefUsageGroup.setLayoutData(rfgLayoutData);
		dsDefUsageGroup.setText(ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_DATA_DEF_USAGE);
		
		GridLayout layout = new GridLayout(1, false);
		layout.verticalSpacing = 10;
		dsDefUsageGroup.setLayout(layout);
		
		// Both radio buttons share this one parent, which is what makes SWT treat them as a
		// mutually exclusive pair.
		Composite radioComp = new Composite(dsDefUsageGroup, SWT.NONE);
		FillLayout fill = new FillLayout(SWT.VERTICAL);
		radioComp.setLayout(fill);
		
		fProjectRadioButton = createUsageButton(radioComp, ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_DATA_DEF_USAGE_ZFOLDER, SWT.RADIO | SWT.LEFT);
		fProjectRadioButton.setToolTipText(ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_DATA_DEF_USAGE_ZFOLDER_TOOLTIP);
		fExistingRadioButton = createUsageButton(radioComp, ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_DATA_DEF_USAGE_EXISTING, SWT.RADIO | SWT.LEFT);
		fExistingRadioButton.setToolTipText(ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_DATA_DEF_USAGE_EXISTING_TOOLTIP);
	}
	
	private Button createUsageButton(Composite parent, String text, int style) {
		Button button = fToolkit.createButton(parent, text, style);
		// SWT sends selection events to both the newly selected and the deselected radio button.
		// handleUsageUpdate reads the current selection states, so both calls lead to the same
		// result.
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleUsageUpdate();
			}
		});
		return button;		
	}
	
	/**
	 * Project usage drops the unspecified record format and selects the first real format, "FB".
	 * Existing usage puts the unspecified entry back at index 0 and selects it. The index checks
	 * make each change happen only once per switch.
	 */
	protected void handleUsageUpdate() {
		if (fProjectRadioButton.getSelection()) {	
			if (fRecordFormat.indexOf(ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_RECORD_FORMAT_UNSPECIFIED) == 0) {
				fRecordFormat.remove(ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_RECORD_FORMAT_UNSPECIFIED);
				fRecordFormat.select(0);
			}
			enableResourceCharacteristicsSection(true);
		}
		else if (fExistingRadioButton.getSelection()) {
			if (fRecordFormat.indexOf(ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_RECORD_FORMAT_UNSPECIFIED) == -1) {
				fRecordFormat.add(ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_RECORD_FORMAT_UNSPECIFIED, 0);
				fRecordFormat.select(0);
			}
			enableResourceCharacteristicsSection(false);				
		}
		updateMemberNameEnabled();
		updateResourceTypeEnabled();
		// Revalidation follows the enable change, so the characteristic errors are checked or
		// cleared to match the new usage.
		validate();
		setDirty(true);
	}
	
	
	protected void handleSpaceUnitsSelected() {
		crossValidate();
		setDirty(true);	
	}
	 
	
	private void enableDCBElements(boolean enable) {
		fRecordFormatLabel.setEnabled(enable);
		fRecordFormat.setEnabled(enable);
		// Record format toggles together with the directory-block, record-length and block-size
		// fields handled by the helper.
		enableDCBElementsMinusRecordFormat(enable);
	}
	
	private void enableDCBElementsMinusRecordFormat(boolean enable) {
		fDirectoryBlocksLabel.setEnabled(enable);
		fRecordLengthLabel.setEnabled(enable);
		fBlockSizeLabel.setEnabled(enable);
		fDirectoryBlocks.setEnabled(enable);
		fRecordLength.setEnabled(enable);
		fBlockSize.setEnabled(enable);
	}
	
	protected void handleRecordFormatSelected() {
	}
	
	protected void createGeneralSection(final Composite parent) {
		fGeneralSection = fToolkit.createSection(parent, Section.TITLE_BAR | Section.DESCRIPTION);
		FormData formData = new FormData();
		// Attached to the top and both sides of the form; the characteristics section hangs below
		// this one.
		formData.top = new FormAttachment(0, 10);
		formData.left = new FormAttachment(0, 10);
		formData.right = new FormAttachment(100, -10);
		fGeneralSection.setLayoutData(formData);
		fGeneralSection.setLayout(new GridLayout(1, false));
		fGeneralSection.setText(ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_GENERAL_HEADER);
		fGeneralSection.setDescription(ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_GENERAL_DESCRIPTION);
		
		Composite body = fToolkit.createComposite(fGeneralSection);
		body.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Four columns let a label and its field take two cells, and full-width widgets span all
		// four.
		body.setLayout(new GridLayout(4, false));
		fGeneralSection.setClient(body);
		
		createSpacer(fToolkit,body, 5, 4);
		
		Label l = fToolkit.createLabel(body, ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_DESCRIPTION_LABEL);
		GridData d = new GridData();
		d.verticalAlignment = SWT.TOP;
		l.setLayoutData(d);
		l.setToolTipText(ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_DESCRIPTION_TOOLTIP);
		fDescriptionText = fToolkit.createText(body, getDefinition().getDescription(), SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
		d = new GridData(GridData.FILL_HORIZONTAL);
		d.heightHint = 60;
		d.widthHint = 200;
		// With its label in the first column, spanning three columns gives the description the
		// rest of the row; the height hint keeps several lines visible.
		d.horizontalSpan = 3;
		fDescriptionText.setLayoutData(d);
		fDescriptionText.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent event) {
				setDirty(true);
			}
			
		});
			
		// Seperator
		createSpacer(fToolkit, body, 5, 4);
		// Data def usage radio buttons
		createDataDefUsageRadioButtons(body);
		// Seperator
		createSpacer(fToolkit, body, 5, 4);
		// Resource Name
		fResourceNameLabel = createLabel(fToolkit, body, ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_DATA_SET_NAME_LABEL, ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_DATA_SET_NAME_TOOLTIP);
		fResourceNameText = createText(fToolkit, body, getDefinition().getProperty("resourceName"), 1); //$NON-NLS-1$
		fResourceNameText.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent event) {
				// The resource name is rechecked on every keystroke, so the error appears and
				// clears while typing.
				validateResourceName();
				setDirty(true);
			}
			
		});

		// Member Name
		fMemberNameLabel = createLabel(fToolkit, body, ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_DATA_SET_MEMBER_LABEL, ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_DATA_SET_MEMBER_TOOLTIP);
		fMemberNameText = createText(fToolkit, body, getDefinition().getProperty("memberName"), 1); //$NON-NLS-1$
		fMemberNameText.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent event) {
				// The member name also feeds the resource name rule, so changing it rechecks the
				// resource name.
				validateMemberName();
				validateResourceName();
				setDirty(true);
			}
			
		});
		
		updateMemberNameEnabled();
		createSpacer(fToolkit, body, 5, 4);

	}	
	
	protected SelectionListener getPrefixButtonListener() {
		return new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				validateResourceName();
				setDirty(true);
			}
		};
	}

	private void updateMemberNameEnabled() {
			// Leaves the member name enabled and editable in both usages.
			fMemberNameText.setEnabled(true);
			fMemberNameText.setEditable(true);
			fMemberNameLabel.setEnabled(true);
	}
	
	private void updateResourceTypeEnabled() {
			// Keeps the type combo enabled in both usages.
			fResourceType.setEnabled(true);
	} 
	
	/**
	 * Toggles the class, volume, unit, space-unit and quantity fields with their labels. The type
	 * and record format combos and the directory-block, record-length and block-size fields keep
	 * their state.
	 */
	private void enableResourceCharacteristicsSection(boolean enable){
		fStorageClass.setEnabled(enable);
		fStorageClassLabel.setEnabled(enable);
		fDataClass.setEnabled(enable);
		fDataClassLabel.setEnabled(enable);
		fManagementClass.setEnabled(enable);
		fManagementClassLabel.setEnabled(enable);
		fVolumeSerial.setEnabled(enable);
		fVolumeSerialLabel.setEnabled(enable);
		fGenericUnit.setEnabled(enable);
		fGenericUnitLabel.setEnabled(enable);
		fSpaceUnits.setEnabled(enable);
		fSpaceUnitsLabel.setEnabled(enable);
		fPrimaryQuantity.setEnabled(enable);
		fPrimaryQuantityLabel.setEnabled(enable);
		fSecondaryQuantity.setEnabled(enable);
		fSecondaryQuantityLabel.setEnabled(enable);
		fResourceTypeLabel.setEnabled(true);
	}

	protected String getContextHelpId() {
		return "com.ibm.teamp.def.ui.editor_resourcedefinition"; //$NON-NLS-1$
	}	

	//**Utility methods**//
	
	public Combo createCombo(Composite parent, String[] vals,  int initSelection) {
		// READ_ONLY limits the user to listed items, so getText always returns one of vals.
		Combo combo = new Combo(parent, SWT.READ_ONLY);
		combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		combo.setItems(vals);
		combo.select(initSelection);
		return combo;
	}
	
	/**
	 * Selects the first item equal to the value. A null value or no match keeps the current
	 * selection; for example, "VB" among {unspecified, FB, VB, F, V, U} selects index 2.
	 */
	public static void setSelection(Combo combo, String valToSelect) {
		if (valToSelect == null) return;
		String[] items = combo.getItems();
		int numItems = items == null ? 0 : items.length;
		for (int i = 0; i < numItems; ++i) {
			if (valToSelect.equals(items[i])) {
				combo.select(i);
				break;
			}
		}
	}

	/**
	 * Index 0, the PDSE label, is the type preselected when the stored type matches neither item.
	 */
	private final static String[] DATA_SET_TYPES = {
		ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_DATA_SET_TYPE_PDSE,
		ResourceDefinitionEditorMessages.GeneralResourceDefinitionEditorPage_DATA_SET_TYPE_UNSPECIFIED
		};
	
}
