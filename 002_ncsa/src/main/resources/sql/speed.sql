-- Schema of the speed database: the coding tables of SpeedDatabaseInterface and the AAA tables of
-- 006_core (DatabaseAAAManager, Roles, Activities, ActivityLogger), which share groups and
-- group_membership.

CREATE TABLE users (
  rowid INT AUTO_INCREMENT PRIMARY KEY,
  account VARCHAR(255) UNIQUE NOT NULL,
  password VARCHAR(512),
  fullname VARCHAR(255),
  email VARCHAR(255),
  address VARCHAR(255),
  city VARCHAR(255),
  state VARCHAR(255),
  zip VARCHAR(32),
  phone VARCHAR(64)
);

CREATE TABLE role_definitions (
  rowid INT PRIMARY KEY,
  role VARCHAR(255) UNIQUE NOT NULL,
  description VARCHAR(1024)
);

CREATE TABLE users_roles (
  account VARCHAR(255) NOT NULL,
  role VARCHAR(255) NOT NULL,
  FOREIGN KEY (account) REFERENCES users (account) ON DELETE CASCADE ON UPDATE CASCADE
);

CREATE TABLE groups (
  rowid INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255),
  description VARCHAR(1024)
);

CREATE TABLE group_membership (
  users_rowid INT NOT NULL,
  groups_rowid INT NOT NULL,
  FOREIGN KEY (users_rowid) REFERENCES users (rowid) ON DELETE CASCADE,
  FOREIGN KEY (groups_rowid) REFERENCES groups (rowid) ON DELETE CASCADE
);

CREATE TABLE activities (
  rowid INT PRIMARY KEY,
  activity VARCHAR(255) UNIQUE NOT NULL,
  description VARCHAR(1024)
);

CREATE TABLE user_activities (
  rowid INT AUTO_INCREMENT PRIMARY KEY,
  user_rowid INT NOT NULL,
  activities_rowid INT NOT NULL,
  date TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
  notes VARCHAR(2048),
  FOREIGN KEY (user_rowid) REFERENCES users (rowid) ON DELETE CASCADE,
  FOREIGN KEY (activities_rowid) REFERENCES activities (rowid)
);

CREATE TABLE protocol (
  rowid INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255),
  description TEXT,
  created_date TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
  creator_rowid INT,
  current_version INT
);

CREATE TABLE protocol_questions (
  rowid INT AUTO_INCREMENT PRIMARY KEY,
  question TEXT,
  type VARCHAR(64) NOT NULL,
  protocol_rowid INT NOT NULL,
  parent_rowid INT NULL,
  version INT,
  title TEXT,
  name VARCHAR(255),
  def TEXT,
  FOREIGN KEY (protocol_rowid) REFERENCES protocol (rowid) ON DELETE CASCADE,
  FOREIGN KEY (parent_rowid) REFERENCES protocol_questions (rowid) ON DELETE CASCADE
);

CREATE TABLE multichoice_sets (
  rowid INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255),
  version INT,
  question_rowid INT NOT NULL,
  title TEXT,
  FOREIGN KEY (question_rowid) REFERENCES protocol_questions (rowid) ON DELETE CASCADE
);

CREATE TABLE question_conditions (
  source_rowid INT NOT NULL,
  target_rowid INT NOT NULL,
  condition_rowid INT NOT NULL,
  FOREIGN KEY (source_rowid) REFERENCES protocol_questions (rowid) ON DELETE CASCADE,
  FOREIGN KEY (target_rowid) REFERENCES protocol_questions (rowid) ON DELETE CASCADE,
  FOREIGN KEY (condition_rowid) REFERENCES multichoice_sets (rowid) ON DELETE CASCADE
);

CREATE TABLE application (
  rowid INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255),
  owner_rowid INT,
  protocol_rowid INT,
  group_rowid INT
);

-- status is the ordinal of ArticleCodingStatus
CREATE TABLE application_queues (
  rowid INT AUTO_INCREMENT PRIMARY KEY,
  application_rowid INT NOT NULL,
  aid BIGINT NOT NULL,
  status INT NOT NULL,
  user_rowid INT NULL,
  started_date TIMESTAMP NULL DEFAULT NULL,
  completed_date TIMESTAMP NULL DEFAULT NULL,
  FOREIGN KEY (application_rowid) REFERENCES application (rowid) ON DELETE CASCADE
);

CREATE TABLE events (
  rowid INT AUTO_INCREMENT PRIMARY KEY,
  application_rowid INT,
  coder_rowid INT,
  queue_rowid INT,
  result LONGTEXT,
  FOREIGN KEY (queue_rowid) REFERENCES application_queues (rowid) ON DELETE CASCADE
);

CREATE TABLE text_selections (
  rowid INT AUTO_INCREMENT PRIMARY KEY,
  events_rowid INT NOT NULL,
  start INT,
  end INT,
  text TEXT,
  FOREIGN KEY (events_rowid) REFERENCES events (rowid) ON DELETE CASCADE
);

CREATE TABLE text_section (
  rowid INT AUTO_INCREMENT PRIMARY KEY,
  event_rowid INT NOT NULL,
  selection_rowid INT NOT NULL,
  start INT,
  end INT,
  text TEXT,
  FOREIGN KEY (event_rowid) REFERENCES events (rowid) ON DELETE CASCADE,
  FOREIGN KEY (selection_rowid) REFERENCES text_selections (rowid) ON DELETE CASCADE
);

CREATE TABLE event_links (
  rowid INT AUTO_INCREMENT PRIMARY KEY,
  source_rowid INT,
  target_rowid INT,
  app_queue_rowid INT,
  type VARCHAR(64),
  FOREIGN KEY (app_queue_rowid) REFERENCES application_queues (rowid) ON DELETE CASCADE
);

CREATE TABLE application_article_note (
  rowid INT AUTO_INCREMENT PRIMARY KEY,
  author_rowid INT,
  note TEXT,
  app_queue_rowid INT,
  created_date TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
  FOREIGN KEY (app_queue_rowid) REFERENCES application_queues (rowid) ON DELETE CASCADE
);

-- grouping is one of: insurgents, international organizations, political groups, social labels
CREATE TABLE common_names (
  spelling VARCHAR(255) NOT NULL,
  standard VARCHAR(255) NOT NULL,
  grouping VARCHAR(64) NOT NULL
);

CREATE TABLE testtrain (
  rowid INT AUTO_INCREMENT PRIMARY KEY,
  aid BIGINT NOT NULL,
  model_relevant INT,
  publication_date DATETIME NULL,
  used INT NOT NULL DEFAULT 0
);
