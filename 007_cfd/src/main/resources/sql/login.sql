-- The portal's tables that Authentication.galdefenAuthenticate reads: its users, and their open
-- sessions.
CREATE TABLE IF NOT EXISTS edison_users (
  username VARCHAR(150) PRIMARY KEY,
  name VARCHAR(255),
  email VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS edison_session (
  session_id VARCHAR(200) PRIMARY KEY,
  username VARCHAR(150)
);
