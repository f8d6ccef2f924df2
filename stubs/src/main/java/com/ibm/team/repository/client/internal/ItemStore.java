// Stand-in for the Jazz repository (not available here): keeps every item as a small file, <repository>/<item type>/<uuid>.
package com.ibm.team.repository.client.internal;

import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.ItemNotFoundException;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The items of one repository folder: each item is a properties file
 * <code>&lt;folder&gt;/&lt;item type&gt;/&lt;uuid&gt;</code>; stored content (published
 * files) is kept as <code>&lt;folder&gt;/Content/&lt;uuid&gt;</code>.
 */
public class ItemStore {

	private static final String CONTENT = "Content"; //$NON-NLS-1$

	private final File root;

	public ItemStore(File root) {
		this.root = root;
	}

	public File getRoot() {
		return root;
	}

	/**
	 * @return the item with the handle's id, of whatever type it is
	 * @throws ItemNotFoundException when there is no such item
	 */
	@SuppressWarnings("unchecked")
	public <T extends StoredItem> T fetch(IItemHandle handle) throws TeamRepositoryException {
		return (T) fetch(handle.getItemId());
	}

	public StoredItem fetch(UUID id) throws TeamRepositoryException {
		for (ItemType type : ItemTypes.ALL) {
			File file = new File(new File(root, type.getName()), id.getUuidValue());
			if (file.isFile()) {
				return load(type, file);
			}
		}
		throw new ItemNotFoundException("Item not found: " + id); //$NON-NLS-1$
	}

	/**
	 * @return every item of the type
	 */
	@SuppressWarnings("unchecked")
	public <T extends StoredItem> List<T> all(ItemType type) throws TeamRepositoryException {
		List<T> items = new ArrayList<T>();
		File[] files = new File(root, type.getName()).listFiles();
		if (files != null) {
			for (File file : files) {
				items.add((T) load(type, file));
			}
		}
		return items;
	}

	/**
	 * @return a new item of the type, not yet saved
	 */
	@SuppressWarnings("unchecked")
	public <T extends StoredItem> T create(ItemType type) {
		return (T) type.newItem(UUID.generate());
	}

	public void save(StoredItem item) throws TeamRepositoryException {
		File folder = new File(root, item.getItemType().getName());
		folder.mkdirs();
		try (OutputStream out = new FileOutputStream(new File(folder, item.getItemId().getUuidValue()))) {
			item.properties.store(out, item.getItemType().getName());
		} catch (IOException e) {
			throw new TeamRepositoryException("Cannot save " + item, e); //$NON-NLS-1$
		}
	}

	/**
	 * Deletes the item, if it is stored.
	 */
	public void delete(IItemHandle item) {
		new File(new File(root, item.getItemType().getName()), item.getItemId().getUuidValue()).delete();
	}

	public UUID storeContent(byte[] content) throws TeamRepositoryException {
		UUID id = UUID.generate();
		File folder = new File(root, CONTENT);
		folder.mkdirs();
		try {
			Files.write(new File(folder, id.getUuidValue()).toPath(), content);
		} catch (IOException e) {
			throw new TeamRepositoryException("Cannot store content", e); //$NON-NLS-1$
		}
		return id;
	}

	private StoredItem load(ItemType type, File file) throws TeamRepositoryException {
		StoredItem item = type.newItem(UUID.valueOf(file.getName()));
		try (InputStream in = new FileInputStream(file)) {
			item.properties.load(in);
		} catch (IOException e) {
			throw new TeamRepositoryException("Cannot read " + file, e); //$NON-NLS-1$
		}
		return item;
	}
}
